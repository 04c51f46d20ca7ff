// Host IDE API stand-in.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

public class Application extends ComponentManager {
  /**
   * Runs at once on the caller's thread, whereas the platform queues the runnable for the UI
   * thread.
   */
  public void invokeLater(Runnable runnable) { runnable.run(); }
}
