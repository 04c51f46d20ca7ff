// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.eventLog.events.EventId3;

public final class RubyRunConfigurationSettingProjectCollector {
  public static final EventId3<Integer, Class<?>, Boolean> CONFIGURED_COVERAGE_IN_TEST_FOLDER_CHANGE =
    new EventId3<>("configured.coverage.in.test.folder");
  public static final EventId3<Integer, Class<?>, Boolean> CONFIGURED_BRANCH_COVERAGE = new EventId3<>("configured.branch.coverage");
  public static final EventId3<Integer, Class<?>, Boolean> CONFIGURED_FORKED_PROCESSES_COVERAGE =
    new EventId3<>("configured.forked.processes.coverage");
}
