// Host IDE API stand-in.
package com.intellij.coverage.view;

import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiNamedElement;

public class CoverageListRootNode extends AbstractTreeNode<PsiNamedElement> {
  /**
   * The bundle argument is dropped in this stub; IntelliJ's node keeps it.
   */
  public CoverageListRootNode(Project project, PsiNamedElement element, CoverageSuitesBundle bundle) { super(project, element); }
}
