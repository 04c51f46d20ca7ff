// Host IDE API stand-in.
package com.intellij.openapi.util;

import java.io.File;

public final class SystemInfo {
  public static final boolean isWindows = System.getProperty("os.name").startsWith("Windows");
  public static final boolean isUnix = File.separatorChar == '/';
}
