/*
 * Listens for gathered coverage and, for a Ruby suite, moves the SimpleCov report from the path
 * recorded on its run configuration to the suite's data file. Any file already at that place is
 * replaced. Nothing moves when no path was recorded or when it already is the data file, and a
 * failed move is only logged.
 */
package org.jetbrains.plugins.ruby.coverage.run;

import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageSuite;
import com.intellij.coverage.CoverageSuiteListener;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.coverage.RubyCoverageSuite;

/** Brings the report to the suite's data file where the run wrote it elsewhere, as an SDK transfer does. */
public final class RubyCoverageSuiteListener implements CoverageSuiteListener {
  private static final Logger LOG = Logger.getInstance(RubyCoverageSuiteListener.class);

  public RubyCoverageSuiteListener(@NotNull Project project) {
    // The listener registers itself, so creating it is enough to receive coverageGathered for this
    // project's suites.
    CoverageDataManager.getInstance(project).addSuiteListener(this);
  }

  @Override
  public void coverageGathered(@NotNull CoverageSuite suite) {
    final RunConfigurationBase configuration = suite.getConfiguration();
    // Suites of other engines, or suites without a configuration, are left alone.
    if (!(suite instanceof RubyCoverageSuite) || configuration == null) return;
    // Copyable user data stored on the configuration under the run extension's key; it is null
    // when no other report path was set.
    final String reportPath = configuration.getCopyableUserData(RubyCoverageRunConfigurationExtension.SIMPLECOV_COVERAGE_PATH_KEY);
    final Path dataFile = Path.of(suite.getCoverageDataFileName());
    // Path.equals compares the paths as written without resolving them, so this skips the move
    // only when both strings give the same path.
    if (reportPath == null || dataFile.equals(Path.of(reportPath))) return;
    try {
      // REPLACE_EXISTING lets a new report overwrite the data file of an earlier run.
      Files.move(Path.of(reportPath), dataFile, StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException e) {
      // The failure is only logged. The suite then reads whatever is at the data file, or reports
      // it missing.
      LOG.warn("Cannot bring the coverage report " + reportPath + " to " + dataFile + ": " + e);
    }
  }
}
