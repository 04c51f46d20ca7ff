// Host IDE API stand-in.
package com.intellij.coverage.view;

import com.intellij.ide.util.treeView.AbstractTreeNode;

public abstract class CoverageViewExtension {
  public abstract AbstractTreeNode createRootNode();
}
