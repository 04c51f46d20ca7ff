// Host IDE API stand-in.
package com.intellij.execution.configurations.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageRunner;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.util.Key;

import java.io.File;

import org.jdom.Element;

public abstract class CoverageEnabledConfiguration {
  private static final Key<CoverageEnabledConfiguration> COVERAGE_KEY = Key.create("com.intellij.coverage");
  private final RunConfigurationBase myConfiguration;
  private boolean myTrackTestFolders;

  protected CoverageEnabledConfiguration(RunConfigurationBase configuration) { myConfiguration = configuration; }
  public RunConfigurationBase getConfiguration() { return myConfiguration; }
  public boolean isTrackTestFolders() { return myTrackTestFolders; }
  public void setTrackTestFolders(boolean trackTestFolders) { myTrackTestFolders = trackTestFolders; }

  public CoverageEngine getCoverageEngine() {
    return CoverageEngine.EP_NAME.getExtensionList().stream().filter(e -> e.isApplicableTo(myConfiguration)).findFirst().orElse(null);
  }

  public CoverageRunner getCoverageRunner() {
    CoverageEngine engine = getCoverageEngine();
    return engine == null ? null : CoverageRunner.EP_NAME.getExtensionList().stream().filter(r -> r.acceptsCoverageEngine(engine)).findFirst().orElse(null);
  }

  public String getCoverageFilePath() {
    CoverageRunner runner = getCoverageRunner();
    if (runner == null) return null;
    // Coverage files go into a coverage folder under the JVM temp directory, named
    // project$configuration plus the runner's extension, whereas the platform keeps them under the
    // IDE system directory.
    File folder = new File(System.getProperty("java.io.tmpdir"), "coverage");
    folder.mkdirs();
    String name = myConfiguration.getProject().getName() + "$" + myConfiguration.getName() + "." + runner.getDataFileExtension();
    return new File(folder, name).getPath();
  }

  public void readExternal(Element element) { myTrackTestFolders = Boolean.parseBoolean(element.getAttributeValue("track_test_folders")); }
  public void writeExternal(Element element) { element.setAttribute("track_test_folders", String.valueOf(myTrackTestFolders)); }

  public static CoverageEnabledConfiguration getOrCreate(RunConfigurationBase configuration) {
    CoverageEnabledConfiguration settings = configuration.getCopyableUserData(COVERAGE_KEY);
    if (settings == null) {
      for (CoverageEngine engine : CoverageEngine.EP_NAME.getExtensionList()) {
        if (engine.isApplicableTo(configuration)) {
          settings = engine.createCoverageEnabledConfiguration(configuration);
          configuration.putCopyableUserData(COVERAGE_KEY, settings);
          break;
        }
      }
    }
    return settings;
  }
}
