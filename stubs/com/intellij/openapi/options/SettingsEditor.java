// Host IDE API stand-in.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public abstract class SettingsEditor<T> {
  private JComponent myComponent;

  protected abstract void resetEditorFrom(T s);
  protected abstract void applyEditorTo(T s);
  protected abstract JComponent createEditor();

  public final JComponent getComponent() {
    if (myComponent == null) myComponent = createEditor();
    return myComponent;
  }

  public final void resetFrom(T s) {
    getComponent();
    resetEditorFrom(s);
  }

  public final void applyTo(T s) {
    getComponent();
    applyEditorTo(s);
  }
}
