// Host IDE API stand-in.
package com.intellij.util;

public final class ObjectUtils {
  public static <T> T tryCast(Object o, Class<T> aClass) { return aClass.isInstance(o) ? aClass.cast(o) : null; }
}
