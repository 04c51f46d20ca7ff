// Host IDE API stand-in.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

public abstract class SimpleCoverageAnnotator implements CoverageAnnotator {
  protected SimpleCoverageAnnotator(Project project) {
  }
}
