// Host IDE API stand-in.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.rt.coverage.data.ProjectData;

public interface CoverageSuite {
  long getLastCoverageTimeStamp();
  String getCoverageDataFileName();
  RunConfigurationBase getConfiguration();
  void setConfiguration(RunConfigurationBase configuration);
  ProjectData getCoverageData();
  void setCoverageData(ProjectData projectData);
}
