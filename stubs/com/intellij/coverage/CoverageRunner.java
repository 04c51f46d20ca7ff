// Host IDE API stand-in.
package com.intellij.coverage;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.io.File;

public abstract class CoverageRunner {
  public static final ExtensionPointName<CoverageRunner> EP_NAME = ExtensionPointName.create("com.intellij.coverageRunner");

  public abstract CoverageLoadingResult loadCoverageData(File sessionDataFile,
                                                                  CoverageSuite coverageSuite,
                                                                  CoverageLoadErrorReporter reporter);

  public abstract String getPresentableName();
  public abstract String getId();
  public abstract String getDataFileExtension();

  public String[] getDataFileExtensions() {
    return new String[]{getDataFileExtension()};
  }

  public abstract boolean acceptsCoverageEngine(CoverageEngine engine);
}
