// Host IDE API stand-in.
package com.intellij.openapi.util.text;

public final class StringUtil {
  public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }
}
