package org.jetbrains.plugins.ruby.coverage;

import com.intellij.coverage.SimpleCoverageAnnotator;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Annotates the project's files and folders with the coverage of the Ruby suites.
 */
public final class RubyCoverageAnnotator extends SimpleCoverageAnnotator {
  public RubyCoverageAnnotator(@NotNull Project project) {
    super(project);
  }

  public static @NotNull RubyCoverageAnnotator getInstance(@NotNull Project project) {
    return project.getService(RubyCoverageAnnotator.class);
  }
}
