// Host IDE API stand-in.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  /**
   * Text is ignored here; IntelliJ uses it as the presentation text.
   */
  protected AnAction(String text) {
  }

  public abstract void actionPerformed(AnActionEvent e);
}
