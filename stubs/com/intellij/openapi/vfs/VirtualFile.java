// Host IDE API stand-in.
package com.intellij.openapi.vfs;

import java.io.File;

public class VirtualFile {
  private final File myFile;

  public VirtualFile(File file) { myFile = file.getAbsoluteFile(); }
  public String getPath() { return myFile.getPath(); }
  public String getName() { return myFile.getName(); }

  public VirtualFile getParent() {
    File parent = myFile.getParentFile();
    return parent == null ? null : new VirtualFile(parent);
  }

  /**
   * Checks the disk now, not validity in the virtual file system.
   */
  public boolean isValid() { return myFile.exists(); }
  public boolean isDirectory() { return myFile.isDirectory(); }
}
