// Host IDE API stand-in.
package com.intellij.openapi.util;

public final class Key<T> {
  private final String myName;

  private Key(String name) { myName = name; }

  public static <T> Key<T> create(String name) { return new Key<>(name); }
}
