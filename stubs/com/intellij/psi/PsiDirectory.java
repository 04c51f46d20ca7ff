// Stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public record PsiDirectory(VirtualFile getVirtualFile) implements PsiNamedElement {
  @Override
  public String getName() {
    return getVirtualFile.getName();
  }
}
