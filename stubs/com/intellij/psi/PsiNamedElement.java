// Host IDE API stand-in.
package com.intellij.psi;

public interface PsiNamedElement {
  String getName();
}
