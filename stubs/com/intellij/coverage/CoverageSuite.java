// Stand-in for the host IDE's API.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.rt.coverage.data.ProjectData;

public interface CoverageSuite {
  long getLastCoverageTimeStamp();

  String getCoverageDataFileName();

  CoverageRunner getRunner();

  RunConfigurationBase getConfiguration();

  void setConfiguration(RunConfigurationBase configuration);

  ProjectData getCoverageData();

  void setCoverageData(ProjectData projectData);
}
