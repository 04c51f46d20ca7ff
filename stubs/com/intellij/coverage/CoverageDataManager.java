// Host IDE API stand-in.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CoverageDataManager {
  private static final Logger LOG = Logger.getInstance(CoverageDataManager.class);
  private final Project myProject;
  private final List<CoverageSuiteListener> myListeners = new ArrayList<>();
  private CoverageSuitesBundle myCurrentSuitesBundle;

  public CoverageDataManager(Project project) { myProject = project; }
  public static CoverageDataManager getInstance(Project project) { return project.getService(CoverageDataManager.class); }
  /**
   * Takes no parent disposable, unlike IntelliJ, so a listener stays registered for the manager's
   * whole life.
   */
  public void addSuiteListener(CoverageSuiteListener listener) { myListeners.add(listener); }
  public CoverageSuitesBundle getCurrentSuitesBundle() { return myCurrentSuitesBundle; }

  public void processGatheredCoverage(RunConfigurationBase configuration) {
    CoverageEnabledConfiguration settings = CoverageEnabledConfiguration.getOrCreate(configuration);
    CoverageEngine engine = settings.getCoverageEngine();
    CoverageRunner runner = settings.getCoverageRunner();
    String path = settings.getCoverageFilePath();
    CoverageSuite suite =
      engine.createCoverageSuite(configuration.getName(), myProject, runner, () -> path, System.currentTimeMillis(), settings);
    if (suite == null) return;
    suite.setConfiguration(configuration);
    myListeners.forEach(listener -> listener.coverageGathered(suite));
    suite.setCoverageData(runner.loadCoverageData(new File(path), suite, LOG::warn).getProjectData());
    myCurrentSuitesBundle = new CoverageSuitesBundle(suite);
  }
}
