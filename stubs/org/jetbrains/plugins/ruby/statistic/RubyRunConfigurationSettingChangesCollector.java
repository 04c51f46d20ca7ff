// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.execution.configurations.ConfigurationType;

import java.util.ArrayList;
import java.util.List;

public final class RubyRunConfigurationSettingChangesCollector {
  public static final List<String> LOGGED = new ArrayList<>();

  public static void logCoverageInTestFolderChange(ConfigurationType type, boolean oldValue, boolean newValue) {
    log("coverage.in.test.folder", type, oldValue, newValue);
  }

  public static void logBranchCoverageChange(ConfigurationType type, boolean oldValue, boolean newValue) {
    log("branch.coverage", type, oldValue, newValue);
  }

  public static void logForkedProcessesCoverageChange(ConfigurationType type, boolean oldValue, boolean newValue) {
    log("forked.processes.coverage", type, oldValue, newValue);
  }

  private static void log(String event, ConfigurationType type, boolean oldValue, boolean newValue) {
    LOGGED.add(event + " " + type.getId() + " " + oldValue + "->" + newValue);
  }
}
