// Host IDE API stand-in.
package com.intellij.openapi.util.io;

import java.io.File;

public final class FileUtil {
  public static String toSystemDependentName(String path) { return path.replace('/', File.separatorChar); }
}
