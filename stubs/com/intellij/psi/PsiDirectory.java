// Host IDE API stand-in.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public record PsiDirectory(VirtualFile getVirtualFile) implements PsiNamedElement {
  @Override
  public String getName() { return getVirtualFile.getName(); }
}
