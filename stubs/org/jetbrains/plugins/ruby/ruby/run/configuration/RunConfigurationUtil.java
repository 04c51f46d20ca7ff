// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.RuntimeConfigurationError;

public final class RunConfigurationUtil {
  public static void inspectSDK(AbstractRubyRunConfiguration<?> configuration) throws RuntimeConfigurationError {
    if (configuration.getSdk() == null) throw new RuntimeConfigurationError("Ruby SDK is not specified");
  }
}
