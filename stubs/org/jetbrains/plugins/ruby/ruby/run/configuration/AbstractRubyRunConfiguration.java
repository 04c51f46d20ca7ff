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

  public void extendTemplateConfiguration() {
    for (RubyRunConfigurationExtension extension : RubyRunConfigurationExtension.EP_NAME.getExtensionList()) {
      if (extension.isApplicableFor(this)) extension.extendTemplateConfiguration(this);
    }
  }

  public GeneralCommandLine createCommandLine(RunnerSettings runnerSettings) throws ExecutionException {
    GeneralCommandLine cmdLine = new GeneralCommandLine(Objects.requireNonNull(getSdk()).getHomePath());
    cmdLine.setWorkDirectory(myWorkingDirectory);
    cmdLine.getParametersList().addParamsGroup("script").addParameters(myScriptAndArguments);
    for (RubyRunConfigurationExtension extension : RubyRunConfigurationExtension.EP_NAME.getExtensionList()) {
      if (extension.isEnabledFor(this, runnerSettings)) extension.patchCommandLine(this, runnerSettings, cmdLine, "Coverage");
    }
    return cmdLine;
  }

  public ProcessHandler execute(RunnerSettings runnerSettings) throws ExecutionException {
    ProcessHandler handler = new ProcessHandler(createCommandLine(runnerSettings).createProcess());
    for (RubyRunConfigurationExtension extension : RubyRunConfigurationExtension.EP_NAME.getExtensionList()) {
      if (extension.isEnabledFor(this, runnerSettings)) extension.attachToProcess(this, handler, runnerSettings);
    }
    return handler;
  }
}
