// Host IDE API stand-in.
package com.intellij.openapi.util.io;

public final class OSAgnosticPathUtil {
  public static boolean isAbsoluteDosPath(String path) {
    return path.length() >= 3 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':' &&
           (path.charAt(2) == '\\' || path.charAt(2) == '/');
  }
}
