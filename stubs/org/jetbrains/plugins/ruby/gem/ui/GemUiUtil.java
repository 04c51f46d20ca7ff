// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem.ui;

import java.util.Map;

import org.jetbrains.plugins.ruby.gem.GemDependency;

public final class GemUiUtil {
  public static String buildInstallErrorsText(Map<GemDependency, String> errors) {
    return errors.isEmpty() ? null : errors.toString();
  }
}
