// Host IDE API stand-in.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.execution.process.ProcessHandler;

import java.util.Objects;

import org.jdom.Element;

public final class CoverageHelper {
  /**
   * The runner settings are ignored here; IntelliJ passes them on when it processes the gathered
   * coverage.
   */
  public static void attachToProcess(RunConfigurationBase configuration, ProcessHandler handler,
                                     RunnerSettings runnerSettings) {
    handler.addProcessListener(() -> CoverageDataManager.getInstance(configuration.getProject()).processGatheredCoverage(configuration));
  }

  public static void doReadExternal(RunConfigurationBase configuration, Element element) {
    Objects.requireNonNull(CoverageEnabledConfiguration.getOrCreate(configuration)).readExternal(element);
  }

  public static void doWriteExternal(RunConfigurationBase configuration, Element element) {
    Objects.requireNonNull(CoverageEnabledConfiguration.getOrCreate(configuration)).writeExternal(element);
  }
}
