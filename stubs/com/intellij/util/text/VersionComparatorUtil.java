// Host IDE API stand-in.
package com.intellij.util.text;

public final class VersionComparatorUtil {
  /** Compares part by part, numbers by value; a missing part or null counts as less. */
  public static int compare(String v1, String v2) {
    if (v1 == null || v2 == null) return v1 == null ? (v2 == null ? 0 : -1) : 1;
    String[] parts1 = v1.split("[.\\-_]");
    String[] parts2 = v2.split("[.\\-_]");
    for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
      if (i >= parts1.length) return -1;
      if (i >= parts2.length) return 1;
      String p1 = parts1[i];
      String p2 = parts2[i];
      int result = p1.matches("\\d+") && p2.matches("\\d+")
                   ? new java.math.BigInteger(p1).compareTo(new java.math.BigInteger(p2))
                   : p1.compareTo(p2);
      if (result != 0) return Integer.signum(result);
    }
    return 0;
  }
}
