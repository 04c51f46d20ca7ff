// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.vfs.VirtualFile;

public final class RubyVirtualFileScanner {
  public static boolean isRubyFile(VirtualFile file) { return file.getName().endsWith(".rb"); }
}
