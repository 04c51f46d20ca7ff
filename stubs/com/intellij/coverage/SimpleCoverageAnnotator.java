// Stand-in for the host IDE's API.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

public abstract class SimpleCoverageAnnotator implements CoverageAnnotator {
  protected SimpleCoverageAnnotator(Project project) {
  }
}
