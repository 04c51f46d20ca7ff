// Host IDE API stand-in.
package com.intellij.util.text;

public final class VersionComparatorUtil {
  public static int compare(String v1, String v2) {
    if (v1 == null || v2 == null) return v1 == null ? (v2 == null ? 0 : -1) : 1;
    String[] parts1 = v1.split("[.\\-_]");
    String[] parts2 = v2.split("[.\\-_]");
    for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
      String p1 = parts1[i];
      String p2 = parts2[i];
      int result = p1.matches("\\d+") && p2.matches("\\d+")
                   ? Long.compare(Long.parseLong(p1), Long.parseLong(p2))
                   : p1.compareTo(p2);
      if (result != 0) return Integer.signum(result);
    }
    return Integer.compare(parts1.length, parts2.length);
  }
}
