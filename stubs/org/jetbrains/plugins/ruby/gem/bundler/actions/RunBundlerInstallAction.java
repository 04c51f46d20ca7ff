// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/** Runs bundle install; there is no gem server here, so only its post-flight action runs. */
public class RunBundlerInstallAction extends AnAction {
  private Runnable myPostFlightAction;

  public RunBundlerInstallAction() { super("Bundle Install"); }
  public void setPostFlightAction(Runnable postFlightAction) { myPostFlightAction = postFlightAction; }

  @Override
  public void actionPerformed(AnActionEvent e) { if (myPostFlightAction != null) myPostFlightAction.run(); }
}
