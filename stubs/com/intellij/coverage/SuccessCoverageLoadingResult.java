// Host IDE API stand-in.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;

public class SuccessCoverageLoadingResult extends CoverageLoadingResult {
  public SuccessCoverageLoadingResult(ProjectData projectData) { super(projectData); }
}
