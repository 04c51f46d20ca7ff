// Host IDE API stand-in.
package com.intellij.openapi.vfs;

import java.io.File;

public final class VfsUtilCore {
  public static File virtualToIoFile(VirtualFile file) { return new File(file.getPath()); }
}
