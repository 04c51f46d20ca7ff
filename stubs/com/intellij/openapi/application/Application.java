// Host IDE API stand-in.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

public class Application extends ComponentManager {
  /** There is no event queue here: the runnable runs at once. */
  public void invokeLater(Runnable runnable) { runnable.run(); }
}
