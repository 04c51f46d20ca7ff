// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Objects;

/**
 * Runs a Ruby script with the module's SDK, or the alternative one where it is set.
 */
public abstract class AbstractRubyRunConfiguration<T> extends RunConfigurationBase {
  private final ConfigurationType myType;
  private final Module myModule;
  private final String myWorkingDirectory;
  private final String[] myScriptAndArguments;
  public Sdk alternativeSdk;
  public boolean scratch;

  protected AbstractRubyRunConfiguration(Project project, String name, ConfigurationType type,
                                         Module module, String workingDirectory,
                                         String... scriptAndArguments) {
    super(project, name);
    myType = type;
    myModule = module;
    myWorkingDirectory = workingDirectory;
    myScriptAndArguments = scriptAndArguments;
  }

  public ConfigurationType getType() { return myType; }

  public Module getModule() { return myModule; }

  public String getWorkingDirectory() { return myWorkingDirectory; }

  public boolean shouldUseAlternativeSdk() { return alternativeSdk != null; }

  public Sdk getSdk() { return alternativeSdk != null ? alternativeSdk : myModule == null ? null : myModule.getSdk(); }

  public static boolean isScratchRunConfiguration(AbstractRubyRunConfiguration<?> configuration) { return configuration.scratch; }

  /** Sets this configuration up as the template that new ones are copied from, through each applicable extension. */
  public void extendTemplateConfiguration() {
    for (RubyRunConfigurationExtension extension : RubyRunConfigurationExtension.EP_NAME.getExtensionList()) {
      if (extension.isApplicableFor(this)) extension.extendTemplateConfiguration(this);
    }
  }

  /** The SDK's ruby with the script, patched by each registered extension enabled for the runner. */
  public GeneralCommandLine createCommandLine(RunnerSettings runnerSettings) throws ExecutionException {
    GeneralCommandLine cmdLine = new GeneralCommandLine(Objects.requireNonNull(getSdk()).getHomePath());
    cmdLine.setWorkDirectory(myWorkingDirectory);
    cmdLine.getParametersList().addParamsGroup("script").addParameters(myScriptAndArguments);
    for (RubyRunConfigurationExtension extension : RubyRunConfigurationExtension.EP_NAME.getExtensionList()) {
      if (extension.isEnabledFor(this, runnerSettings)) extension.patchCommandLine(this, runnerSettings, cmdLine, "Coverage");
    }
    return cmdLine;
  }

  /** Starts the patched command line and attaches each enabled extension to the process. */
  public ProcessHandler execute(RunnerSettings runnerSettings) throws ExecutionException {
    ProcessHandler handler = new ProcessHandler(createCommandLine(runnerSettings).createProcess());
    for (RubyRunConfigurationExtension extension : RubyRunConfigurationExtension.EP_NAME.getExtensionList()) {
      if (extension.isEnabledFor(this, runnerSettings)) extension.attachToProcess(this, handler, runnerSettings);
    }
    return handler;
  }
}
