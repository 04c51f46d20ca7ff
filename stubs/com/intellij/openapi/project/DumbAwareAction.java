// Host IDE API stand-in.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.function.Consumer;

public abstract class DumbAwareAction extends AnAction {
  protected DumbAwareAction(String text) { super(text); }

  public static DumbAwareAction create(String text, Consumer<? super AnActionEvent> performed) {
    return new DumbAwareAction(text) {
      @Override
      public void actionPerformed(AnActionEvent e) { performed.accept(e); }
    };
  }
}
