// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem;

import java.util.Map;

public class GemInstallProcessOptions {
  public GemInstallProcessOptions(Map<GemDependency, String> errors) {
  }

  public GemInstallProcessOptions withShowingErrors() { return this; }
}
