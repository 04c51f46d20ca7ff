/*
 * Builds a Ruby SDK, project, module and run configuration, all rooted at a given directory, so
 * tests can create suites and settings. The script path and its arguments are passed straight to
 * the configuration.
 */
package org.jetbrains.plugins.ruby.coverage;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.nio.file.Path;

import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;

public final class Fixture {
  /**
   * The configuration type is a lambda returning the id "ruby".
   */
  public static final ConfigurationType TYPE = () -> "ruby";
  public final Sdk sdk = new Sdk("ruby", "ruby", "3.1");
  public final Project project;
  public final Module module;
  public final AbstractRubyRunConfiguration<?> configuration;

  public Fixture(Path dir, String... scriptAndArguments) {
    // The additional data is attached before the module and the configuration are built on this
    // SDK.
    sdk.additionalData = new RubySdkAdditionalData(true);
    // The project is named after the directory's last path element and rooted at the directory.
    project = new Project(dir.getFileName().toString(), dir.toString());
    module = new Module("app", project, sdk, dir.toString());
    // The empty braces make an anonymous subclass. The configuration's working directory is the
    // fixture directory, which suites later take as their working directory.
    configuration = new AbstractRubyRunConfiguration<>(project, "run", TYPE, module, dir.toString(), scriptAndArguments) {};
  }
}
