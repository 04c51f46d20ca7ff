// Host IDE API stand-in.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public class PsiFile {
  private final VirtualFile myFile;

  public PsiFile(VirtualFile file) { myFile = file; }
  public VirtualFile getVirtualFile() { return myFile; }

  /**
   * Always null here, unlike the platform.
   */
  public PsiElement findElementAt(int offset) { return null; }
}
