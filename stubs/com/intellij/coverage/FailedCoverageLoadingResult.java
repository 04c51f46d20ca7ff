// Host IDE API stand-in.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;

public class FailedCoverageLoadingResult extends CoverageLoadingResult {
  public FailedCoverageLoadingResult(String reason) { this(reason, null, null); }

  /**
   * The reason and exception are dropped in this stub; IntelliJ keeps them on the result.
   */
  public FailedCoverageLoadingResult(String reason, Throwable exception, ProjectData projectData) {
    super(projectData);
  }
}
