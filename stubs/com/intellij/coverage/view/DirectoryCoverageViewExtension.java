// Host IDE API stand-in.
package com.intellij.coverage.view;

import com.intellij.coverage.CoverageAnnotator;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;

import java.util.Objects;

public class DirectoryCoverageViewExtension extends CoverageViewExtension {
  protected final Project myProject;
  protected final CoverageSuitesBundle mySuitesBundle;

  /**
   * The annotator is dropped here; IntelliJ's extension keeps it for its nodes.
   */
  public DirectoryCoverageViewExtension(Project project, CoverageAnnotator annotator, CoverageSuitesBundle suitesBundle) {
    myProject = project;
    mySuitesBundle = suitesBundle;
  }

  @Override
  public AbstractTreeNode createRootNode() {
    return new CoverageListRootNode(myProject, Objects.requireNonNull(PsiManager.getInstance(myProject).findDirectory(myProject.getBaseDir())), mySuitesBundle);
  }
}
