// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem.ui;

import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.plugins.ruby.gem.GemDependency;

public final class GemUiUtil {
  public static String buildInstallErrorsText(Map<GemDependency, String> errors) {
    return errors.isEmpty() ? null : errors.entrySet().stream().map(e -> e.getKey().name() + ": " + e.getValue()).collect(Collectors.joining("\n"));
  }
}
