// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem;

public class GemInstallCommandOptions {
  private boolean myNoDocument;

  public GemInstallCommandOptions withNoDocument() {
    myNoDocument = true;
    return this;
  }

  public boolean isNoDocument() { return myNoDocument; }
}
