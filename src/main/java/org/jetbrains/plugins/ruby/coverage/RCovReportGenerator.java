package org.jetbrains.plugins.ruby.coverage;

import com.intellij.codeEditor.printing.ExportToHTMLSettings;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

/** Writes SimpleCov's HTML report of the latest Ruby suite with the SDK of the project's Ruby module. */
public final class RCovReportGenerator {
  private static final Logger LOG = Logger.getInstance(RCovReportGenerator.class);

  // Reads the data (ARGV[0]) as SimpleCov reads its own result set and formats it into the folder ARGV[1]
  private static final String REPORT_SCRIPT =
    "require 'simplecov'; require 'simplecov-html'; SimpleCov.coverage_dir(ARGV[1]); " +
    "SimpleCov::Formatter::HTMLFormatter.new.format(SimpleCov::ResultMerger.merge_results(ARGV[0], ignore_timeout: true))";

  public static void generate(@NotNull Project project, @NotNull CoverageSuitesBundle bundle) {
    // With no Ruby suite in the bundle this is null, and the method only logs a warning.
    final RubyCoverageSuite suite = RubyCoverageEngine.getLastSuite(bundle);
    final RModuleUtil moduleUtil = RModuleUtil.getInstance();
    // The SDK comes from the project's Ruby-enabled module, not from the suite's own module.
    final Sdk sdk = moduleUtil.findRubySdkForModule(moduleUtil.getModuleWithRubySupport(project));
    if (suite == null || sdk == null) {
      LOG.warn("No Ruby suite or SDK for the report");
      return;
    }
    // The data file becomes ARGV[0] and the chosen HTML output directory ARGV[1] of REPORT_SCRIPT.
    final GeneralCommandLine cmdLine = new GeneralCommandLine(sdk.getHomePath(), "-e", REPORT_SCRIPT, suite.getCoverageDataFileName(),
                                                              ExportToHTMLSettings.getInstance(project).OUTPUT_DIRECTORY);
    // SimpleCov reports the files under the directory it runs in
    cmdLine.setWorkDirectory(suite.getWorkingDirectory());
    try {
      // Blocks the calling thread until ruby exits.
      final int exitCode = cmdLine.createProcess().waitFor();
      if (exitCode != 0) LOG.warn("Report generation exited with " + exitCode);
    }
    catch (ExecutionException | InterruptedException e) {
      // Failures are only logged, so the caller gets no sign that no report was written.
      LOG.warn("Report generation failed: " + e.getMessage());
    }
  }
}
