// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class RFile extends PsiFile {
  public RFile(VirtualFile file) { super(file); }
}
