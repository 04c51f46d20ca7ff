// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.InvalidDataException;

import java.util.List;
import java.util.Set;

import org.jdom.Element;

public abstract class RubyRunConfigurationExtension {
  public static final ExtensionPointName<RubyRunConfigurationExtension> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.runConfigurationExtension");

  public abstract String getSerializationId();

  public abstract void attachToProcess(AbstractRubyRunConfiguration configuration, ProcessHandler handler,
                                       RunnerSettings runnerSettings);

  protected abstract void readExternal(AbstractRubyRunConfiguration runConfiguration, Element element)
    throws InvalidDataException;

  protected abstract void writeExternal(AbstractRubyRunConfiguration runConfiguration, Element element);
  protected abstract <T extends AbstractRubyRunConfiguration<?>> SettingsEditor<T> createEditor(T configuration);
  public abstract boolean isApplicableFor(AbstractRubyRunConfiguration configuration);
  public abstract boolean isEnabledFor(AbstractRubyRunConfiguration applicableConfiguration, RunnerSettings runnerSettings);

  protected abstract void patchCommandLine(AbstractRubyRunConfiguration configuration, RunnerSettings runnerSettings,
                                           GeneralCommandLine cmdLine, String runnerId) throws ExecutionException;

  public abstract void validateConfiguration(AbstractRubyRunConfiguration configuration, boolean isExecution)
    throws RuntimeConfigurationError;

  protected abstract void extendCreatedConfiguration(AbstractRubyRunConfiguration configuration, Location location);
  protected abstract void extendTemplateConfiguration(AbstractRubyRunConfiguration configuration);

  public abstract void logConfigurationSettingsChange(AbstractRubyRunConfiguration<?> oldRunConfiguration,
                                                      AbstractRubyRunConfiguration<?> newRunConfiguration);

  public abstract Set<MetricEvent> logConfigurationSettings(List<AbstractRubyRunConfiguration<?>> runConfigurationList);
}
