// Host IDE API stand-in.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;

public abstract class CoverageLoadingResult {
  private final ProjectData myProjectData;

  protected CoverageLoadingResult(ProjectData projectData) { myProjectData = projectData; }
  public ProjectData getProjectData() { return myProjectData; }
}
