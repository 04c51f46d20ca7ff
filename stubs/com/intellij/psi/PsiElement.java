// Host IDE API stand-in.
package com.intellij.psi;

public interface PsiElement {
  PsiElement getParent();
  String getText();
}
