// Host IDE API stand-in.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public class PsiFile {
  private final VirtualFile myFile;

  public PsiFile(VirtualFile file) { myFile = file; }

  public VirtualFile getVirtualFile() { return myFile; }

  /** There is no parser here: a subclass that builds elements finds them. */
  public PsiElement findElementAt(int offset) { return null; }
}
