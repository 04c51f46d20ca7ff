/*
 * Coverage suite for a Ruby run that also carries the run's working directory and module. The
 * working directory is saved as an XML attribute next to the base suite's data and restored by
 * readExternal. The module is set only by the full constructor and is never written, so a restored
 * suite has no module.
 */
package org.jetbrains.plugins.ruby.coverage;

import com.intellij.coverage.BaseCoverageSuite;
import com.intellij.coverage.CoverageFileProvider;
import com.intellij.coverage.CoverageRunner;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A Ruby run's coverage, with the working directory that relative paths in its data are resolved against. */
public final class RubyCoverageSuite extends BaseCoverageSuite {
  /**
   * Attribute name for the working directory in the saved suite element.
   */
  private static final String WORKING_DIRECTORY = "WORKING_DIRECTORY";

  /**
   * Not final, because readExternal fills it on a suite built by the empty constructor.
   */
  private @Nullable String myWorkingDirectory;
  private final @Nullable Module myModule;

  /** An empty suite, for the host to restore a saved one into. */
  public RubyCoverageSuite(@NotNull RubyCoverageEngine engine) {
    // The module stays null here; only the working directory can be restored later, through
    // readExternal.
    myModule = null;
  }

  public RubyCoverageSuite(@NotNull String name,
                           @NotNull Project project,
                           @NotNull CoverageRunner runner,
                           @NotNull CoverageFileProvider fileProvider,
                           long timeStamp,
                           boolean trackTestFolders,
                           @NotNull RubyCoverageEngine engine,
                           @Nullable String workingDirectory,
                           @Nullable Module module) {
    // The base suite keeps the name, runner, data-file provider, timestamp and test-folder flag;
    // the engine argument is not stored.
    super(name, project, runner, fileProvider, timeStamp, trackTestFolders);
    myWorkingDirectory = workingDirectory;
    myModule = module;
  }

  public @Nullable String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  public @Nullable Module getModule() {
    return myModule;
  }

  @Override
  public void readExternal(@NotNull Element element) {
    super.readExternal(element);
    // A missing attribute gives null, which matches a suite saved while its working directory was
    // null.
    myWorkingDirectory = element.getAttributeValue(WORKING_DIRECTORY);
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    super.writeExternal(element);
    // The attribute is written only when there is a directory, so a null value round-trips as a
    // missing attribute.
    if (myWorkingDirectory != null) {
      element.setAttribute(WORKING_DIRECTORY, myWorkingDirectory);
    }
  }
}
