/*
 * Coverage annotator for Ruby, registered as a project-level service and looked up through
 * getInstance.
 */
package org.jetbrains.plugins.ruby.coverage;

import com.intellij.coverage.CoverageAnnotator;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public final class RubyCoverageAnnotator implements CoverageAnnotator {
  public static @NotNull RubyCoverageAnnotator getInstance(@NotNull Project project) {
    return project.getService(RubyCoverageAnnotator.class);
  }
}
