// Host IDE API stand-in.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiManager {
  public static PsiManager getInstance(Project project) { return project.getService(PsiManager.class); }
  public PsiDirectory findDirectory(VirtualFile file) { return file.isDirectory() ? new PsiDirectory(file) : null; }
}
