// Host IDE API stand-in.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;

public abstract class AbstractTreeNode<T> {
  private final T myValue;

  /**
   * The project argument is dropped here, unlike the platform node, which keeps it.
   */
  protected AbstractTreeNode(Project project, T value) { myValue = value; }
  public T getValue() { return myValue; }
}
