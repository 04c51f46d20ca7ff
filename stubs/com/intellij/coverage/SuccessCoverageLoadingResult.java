// Stand-in for the host IDE's API.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;

public class SuccessCoverageLoadingResult extends CoverageLoadingResult {
  public SuccessCoverageLoadingResult(ProjectData projectData) {
    super(projectData);
  }
}
