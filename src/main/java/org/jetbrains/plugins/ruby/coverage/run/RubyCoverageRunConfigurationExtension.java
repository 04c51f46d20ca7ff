/*
 * Wires SimpleCov-based code coverage into Ruby run configurations. isApplicableFor and
 * isEnabledFor decide whether coverage applies: the configuration must not be a scratch one, and
 * the SDK must support generic coverage. patchCommandLine then edits the launch command. If
 * SimpleCov is found, patchCmdlineForSimpleCov prepends a starter script with -r and passes the
 * coverage file path, localized messages, version-gated feature flags and numbered exclude regexps
 * through environment variables. Otherwise handleSimpleCovNotFound shows one of three error
 * notifications with a fixing action and aborts the launch. Settings persistence is delegated to
 * CoverageHelper, and the logging methods report how the branch, forked and test-folder options
 * are set and changed.
 */
package org.jetbrains.plugins.ruby.coverage.run;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageHelper;
import com.intellij.coverage.CoverageRunnerData;
import com.intellij.execution.CantRunException;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.events.EventId3;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.VersionComparatorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.coverage.RCovBundle;
import org.jetbrains.plugins.ruby.coverage.RubyCoverageEnabledConfiguration;
import org.jetbrains.plugins.ruby.coverage.RubyCoverageUtil;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallCommandOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallProcessOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.bundler.actions.RunBundlerInstallAction;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsChangeWatcher;
import org.jetbrains.plugins.ruby.gem.ui.GemUiUtil;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationExtension;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkConfigurator;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkTransfer;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.ui.RubySdkRenderer;
import org.jetbrains.plugins.ruby.statistic.RubyRunConfigurationSettingChangesCollector;
import org.jetbrains.plugins.ruby.statistic.RubyRunConfigurationSettingProjectCollector;
import org.jetbrains.plugins.ruby.utils.OSUtil;

/**
 * Subclasses can override canInstallGem, isSupportedBySdk and getCoverageFilePath to change the
 * install offers, SDK support and output file without touching the command-line patching.
 */
public class RubyCoverageRunConfigurationExtension extends RubyRunConfigurationExtension {
  private static final Logger LOG = Logger.getInstance(RubyCoverageRunConfigurationExtension.class);

  /**
   * Returned by getSerializationId, so it names this extension's persisted settings; changing it
   * would stop settings saved under the old value from being matched.
   */
  private static final String ID = "RubyCoverageRunConfigurationExtension";

  /**
   * These environment variable names are set on the launched process by patchCmdlineForSimpleCov;
   * the three message variables carry localized text, while the two ENABLE keys are only ever set
   * to "true" and only when the gem version allows it.
   */
  private static final String SIMPLECOV_WRONG_CONFIG_MESSAGE_ENV = "SIMPLECOV_WRONG_CONFIG_MESSAGE";
  private static final String UNSUPPORTED_BRANCH_COVERAGE_WARNING_ENV = "UNSUPPORTED_BRANCH_COVERAGE_WARNING";
  private static final String UNSUPPORTED_FORKED_COVERAGE_WARNING_ENV = "UNSUPPORTED_FORKED_COVERAGE_WARNING";
  private static final String SIMPLECOV_ENABLE_BRANCH_COVERAGE_KEY = "ENABLE_BRANCH_COVERAGE";
  private static final String SIMPLECOV_ENABLE_FORKED_COVERAGE_KEY = "ENABLE_FORKED_COVERAGE";
  public static final String SIMPLECOV_GEM_NAME = "simplecov";
  /**
   * The same string serves as the environment variable name and, through
   * SIMPLECOV_COVERAGE_PATH_KEY, as the user-data key, so the process and the IDE side see one
   * coverage path.
   */
  private static final String SIMPLECOV_COVERAGE_PATH_ENV_VARIABLE = "RUBYMINE_SIMPLECOV_COVERAGE_PATH";
  static final Key<String> SIMPLECOV_COVERAGE_PATH_KEY = Key.create(SIMPLECOV_COVERAGE_PATH_ENV_VARIABLE);
  /**
   * Relative script path resolved by RubyUtil.getScriptFullPath; addSimpleCovStarter fails with a
   * NullPointerException if it cannot be resolved.
   */
  private static final String RSIMPLECOV_STARTER = "rb/simplecov_starter.rb";
  /**
   * Lets addSimpleCovStarter place the "-r starter" pair in its own parameter group at index 0,
   * ahead of the configuration's own arguments.
   */
  private static final String RUBY_COVERAGE_PARAMS_GROUP_ID = "ruby.rcov";
  /**
   * Every SimpleCov error notification built in showSimpleCovError is posted to this group.
   */
  public static final String RCOV_NOTIFICATION_GROUP = "RCov.Notification";

  @Override
  public @NotNull String getSerializationId() {
    return ID;
  }

  @Override
  public void attachToProcess(@NotNull AbstractRubyRunConfiguration configuration, @NotNull ProcessHandler handler, RunnerSettings runnerSettings) {
    CoverageHelper.attachToProcess(configuration, handler, runnerSettings);
  }

  @Override
  protected void readExternal(@NotNull AbstractRubyRunConfiguration runConfiguration, @NotNull Element element)
    throws InvalidDataException {
    CoverageHelper.doReadExternal(runConfiguration, element);
  }

  @Override
  protected void writeExternal(@NotNull AbstractRubyRunConfiguration runConfiguration,
                               @NotNull Element element) {
    CoverageHelper.doWriteExternal(runConfiguration, element);
  }

  @Override
  protected <T extends AbstractRubyRunConfiguration<?>> SettingsEditor<T> createEditor(@NotNull T configuration) {
    // The editor is built from the configuration's project only; the configuration itself is not
    // passed in.
    return new RubyCoverageSettingsEditor<>(configuration.getProject());
  }

  protected String getEditorTitle() {
    return CoverageEngine.getEditorTitle();
  }

  /**
   * Every other entry point checks this first: scratch configurations never get coverage, and
   * neither do SDKs whose configurator does not report generic coverage support.
   */
  @Override
  public boolean isApplicableFor(@NotNull AbstractRubyRunConfiguration configuration) {
    return !AbstractRubyRunConfiguration.isScratchRunConfiguration(configuration) &&
           isSupportedBySdk(configuration.getSdk());
  }

  /**
   * A null runnerSettings counts as enabled, but any other runner type does so only if it is
   * CoverageRunnerData, so ordinary runs and debug runs stay unpatched.
   */
  @Override
  public boolean isEnabledFor(@NotNull AbstractRubyRunConfiguration applicableConfiguration,
                              @Nullable RunnerSettings runnerSettings) {
    return (runnerSettings == null || runnerSettings instanceof CoverageRunnerData) &&
           isApplicableFor(applicableConfiguration);
  }

  /**
   * Returns false when no configurator is found for the SDK.
   */
  protected boolean isSupportedBySdk(@Nullable Sdk sdk) {
    RubySdkConfigurator<RubySdkAdditionalData> sdkConfigurator = RubySdkConfigurator.from(sdk);

    return sdkConfigurator != null && sdkConfigurator.supportsGenericCoverageRunning();
  }

  /**
   * Runs only for the coverage runner and applicable configurations. Its order matters: JRuby
   * options and the Spring change go into the environment first, and then the SimpleCov patch or
   * the not-found path runs.
   */
  @Override
  protected void patchCommandLine(@NotNull AbstractRubyRunConfiguration configuration,
                                  @Nullable RunnerSettings runnerSettings,
                                  @NotNull GeneralCommandLine cmdLine,
                                  @NotNull String runnerId) throws
                                                            ExecutionException {
    if (!(runnerSettings instanceof CoverageRunnerData)) return;
    if (!isApplicableFor(configuration)) {
      return;
    }

    RubyCoverageEnabledConfiguration covConfig = RubyCoverageEnabledConfiguration.getFrom(configuration);
    // Coverage data is expected on every applicable configuration; the assertion only logs an
    // error, so a null covConfig would still reach the later calls.
    LOG.assertTrue(covConfig != null);

    Module module = configuration.getModule();
    // With an alternative SDK, the gem lookups below need a module, so a null one is reported
    // here.
    if (configuration.shouldUseAlternativeSdk()) LOG.assertTrue(module != null);

    // This map belongs to the command line, so every put below becomes part of the launched
    // process environment.
    Map<String, String> env = cmdLine.getEnvironment();

    @NotNull Sdk sdk = configuration.getSdk();
    assert sdk != null : "Sdk must not be null here";

    if (JRubySdkUtil.isJRubySDK(sdk)) {
      // On JRuby, --debug is appended to JRUBY_OPTS for versions newer than 1.7 and to RUBYOPT
      // otherwise, joined by a space to any existing value.
      OSUtil.appendToEnvVariable(JRubySdkUtil.isJRubyGreaterThan17(sdk) ? "JRUBY_OPTS" : "RUBYOPT", "--debug", env, " ");
    }
    // SpringUtil.disableSpring edits the same environment map before the process starts.
    SpringUtil.disableSpring(env);

    final Project project = configuration.getProject();

    // If SimpleCov is found, the command is patched; otherwise handleSimpleCovNotFound always
    // throws, so the launch stops here.
    if (RubyCoverageUtil.isSimplecovGemPresent(configuration, module,
                                               sdk)) {
      patchCmdlineForSimpleCov(sdk, project, module, covConfig, cmdLine);
    }
    else {
      handleSimpleCovNotFound(module, sdk);
    }

    // The returned service is discarded; the call is made only so that RubyCoverageSuiteListener
    // is instantiated for the project before the run.
    project.getService(RubyCoverageSuiteListener.class);
  }

  /**
   * When overridden to return false, the SDK-install and bundle-install notifications are shown
   * without an action; the Gemfile notification depends only on whether the SDK is remote.
   */
  protected boolean canInstallGem() {
    return true;
  }

  /**
   * Picks the notification from a decision tree. Gemfile missing → SDK error. Gemfile without
   * simplecov → Gemfile error. Gemfile with simplecov but missing gems → bundle-install error. All
   * gems installed yet simplecov still not found → SDK error. In every branch it ends by throwing
   * CustomProcessedCantRunException, so callers never continue the launch.
   */
  public void handleSimpleCovNotFound(@Nullable Module module, @NotNull Sdk sdk) throws ExecutionException {
    RFile gemfile = BundlerUtil.getGemfilePsiFile(module);
    if (gemfile != null) { // Bundler is used
      if (!BundlerUtil.isGemMentioned(gemfile, sdk, SIMPLECOV_GEM_NAME)) { // simplecov not in Gemfile
        showSimpleCovNotFoundInGemfileError(module, sdk, gemfile);
      }
      else { // simplecov gem mentioned in Gemfile
        if (BundlerGemInfrastructure.hasMissingGems(gemfile.getVirtualFile())) { // has missing gems, simplecov maybe is among them
          showSimpleCovNotFoundInModuleError(module, sdk);
        }
        else {  // no missing gems, but simplecov was still not found
          showSimpleCovNotFoundInSdkError(module, sdk);
        }
      }
    }
    else {
      showSimpleCovNotFoundInSdkError(module, sdk);
    }

    throw new CantRunException.CustomProcessedCantRunException();
  }

  /**
   * Offers to install simplecov into the SDK, with no documentation generated. The install errors
   * are collected into a map, turned into text and logged as a warning. The finally block expires
   * the notification even on the early return.
   */
  private void showSimpleCovNotFoundInSdkError(@Nullable Module module, @NotNull Sdk sdk) {
    DumbAwareAction action = canInstallGem()
                             ? DumbAwareAction.create(RCovBundle.message("rcov.action.run.gem.install.simplecov.text", SIMPLECOV_GEM_NAME),
                                                      (e) -> {

                                                        try {
                                                          // A null module is allowed here, since the install
                                                          // targets the SDK; only a disposed module skips the
                                                          // install.
                                                          if (module != null && module.isDisposed()) return;
                                                          HashMap<GemDependency, String> errors = new HashMap<>();
                                                          GemInstallUtil.installGemsInBackground(sdk, module, GemDependency.anyAsList(SIMPLECOV_GEM_NAME), new GemInstallCommandOptions().withNoDocument(),
                                                                                                 new GemInstallProcessOptions(errors).withShowingErrors());
                                                          String errorsText = GemUiUtil.buildInstallErrorsText(errors);
                                                          if (errorsText != null) LOG.warn(errorsText);
                                                        }
                                                        finally {
                                                          // Notification.get(e) gives the notification whose
                                                          // action was clicked; expiring it removes the
                                                          // action, so it cannot be triggered twice.
                                                          Notification.get(e).expire();
                                                        }

                                                      }) : null;
    String title = RCovBundle.message("rcov.notification.title.simplecov.not.found");
    String message = RCovBundle.message("rcov.notification.content.simplecov.not.found.in.sdk",
                                        RubySdkRenderer.getSdkText(sdk));
    showSimpleCovError(title, message, action);
  }

  /**
   * Offers bundle install through the action registered under its class name. The post-flight step
   * refreshes the remote gem copy and the SDK library roots, so the next run can find simplecov.
   */
  private void showSimpleCovNotFoundInModuleError(@NotNull Module module, @NotNull Sdk sdk) {
    DumbAwareAction action = canInstallGem()
                             ? DumbAwareAction.create(RCovBundle.message("rcov.action.run.bundle.install.text"),
                                               (e) -> {
                                                 try {
                                                   if (module.isDisposed()) return;

                                                   // tryCast yields null both when no action is
                                                   // registered and when the registered action has
                                                   // another type; both cases log a warning and return,
                                                   // and finally still expires the notification.
                                                   final RunBundlerInstallAction bundlerInstallAction = ObjectUtils.tryCast(
                                                     ActionManager.getInstance().getAction("org.jetbrains.plugins.ruby.gem.bundler.actions.RunBundlerInstallAction"),
                                                     RunBundlerInstallAction.class);
                                                   if (bundlerInstallAction == null) {
                                                     LOG.warn("Bundler install action not found");
                                                     return;
                                                   }

                                                   // Set before actionPerformed so that this invocation
                                                   // picks up the refresh step.
                                                   bundlerInstallAction.setPostFlightAction(() -> {
                                                     RubyRemoteInterpreterManager.getInstance().updateGemsCopy(sdk, module, false);
                                                     RubySdkGemLibraryManager.getInstance().refreshRoots(sdk);
                                                   });

                                                   bundlerInstallAction.actionPerformed(e);
                                                 }
                                                 finally {
                                                   Notification.get(e).expire();
                                                 }
                                               }) : null;
    String title = RCovBundle.message("rcov.notification.title.simplecov.not.found");
    String message = RCovBundle.message("rcov.notification.content.simplecov.not.found.in.module", module.getName());
    showSimpleCovError(title, message, action);
  }

  private void showSimpleCovNotFoundInGemfileError(@NotNull Module module, @NotNull Sdk sdk, @NotNull RFile gemfile) {
    // The add-to-Gemfile action is offered only for non-remote SDKs; for a remote SDK the
    // notification has no action.
    DumbAwareAction action = !RubyRemoteInterpreterManager.isRemoteSdk(sdk)
                             ? DumbAwareAction.create(
                                 RCovBundle.message("rcov.gemfile.add.simplecov.gem", SIMPLECOV_GEM_NAME),
                               (e) -> {
                                 try {
                                   if (module.isDisposed()) return;
                                   Project project = module.getProject();
                                   String command = RCovBundle.message("rcov.gemfile.add.simplecov.gem", SIMPLECOV_GEM_NAME);
                                   // The Gemfile edit runs as a write command titled with the same
                                   // text as the action.
                                   WriteCommandAction.runWriteCommandAction(project, command, null, () -> {
                                     // simplecov is added to the "test" group; the returned offset
                                     // is later used to place the caret.
                                     int offset = BundlerUtil.addGemToGemfile(gemfile, SIMPLECOV_GEM_NAME, "test", null);
                                     VirtualFile gemfileVirtualFile = gemfile.getVirtualFile();
                                     // Opening the editor is deferred with invokeLater rather than
                                     // done inside the write command; it is skipped if the Gemfile
                                     // has no virtual file.
                                     ApplicationManager.getApplication().invokeLater(() -> {
                                       if (gemfileVirtualFile != null) {
                                         FileEditorManager.getInstance(project)
                                           .openTextEditor(new OpenFileDescriptor(project, gemfileVirtualFile, offset), true);
                                       }
                                     });
                                     // Registers the edited Gemfile with the requirements watcher
                                     // so the added gem is picked up; note that the virtual file
                                     // passed here is not null-checked, unlike the editor call
                                     // above.
                                     GemRequirementsChangeWatcher.getInstance(module).addFileScan(gemfileVirtualFile);
                                   });
                                 }
                                 finally {
                                   Notification.get(e).expire();
                                 }
                               }) : null;
    String title = RCovBundle.message("rcov.notification.title.simplecov.not.found");
    String message = RCovBundle.message("rcov.notification.content.simplecov.missing.from.gemfile");
    showSimpleCovError(title, message, action);
  }

  /**
   * Builds an ERROR notification in RCOV_NOTIFICATION_GROUP, attaches the action only when one is
   * given, and posts it without a project.
   */
  public void showSimpleCovError(@NotNull @NlsContexts.NotificationTitle String title,
                                 @NotNull @NlsContexts.NotificationContent String message,
                                 @Nullable AnAction action) {

    Notification notification = new Notification(RCOV_NOTIFICATION_GROUP, title, message, NotificationType.ERROR);

    if (action != null) {
      notification.addAction(action);
    }

    Notifications.Bus.notify(notification);
  }

  /**
   * Writes the whole SimpleCov setup into the command line. The starter goes first, then the
   * coverage path, messages and version-gated flags, and last the exclude patterns numbered from
   * zero. If any enabled include pattern exists, a warning dialog is shown afterwards.
   */
  private void patchCmdlineForSimpleCov(@NotNull Sdk sdk,
                                        @NotNull Project project,
                                        @Nullable Module module,
                                        @NotNull RubyCoverageEnabledConfiguration covConfig,
                                        @NotNull GeneralCommandLine cmdLine) {
    Map<String, String> env = cmdLine.getEnvironment();
    addSimpleCovStarter(cmdLine, sdk, module);

    final String path = getCoverageFilePath(covConfig);

    final @Nullable RubySdkTransfer transfer = RubySdkTransfer.from(sdk);
    final String coveragePath;
    // For SDKs with a transfer, only the file name of the local path is kept and moved into the
    // transfer's temp directory. For example, local "/a/b/run.json", tmp "/tmp" and separator "/"
    // give "/tmp/run.json". Without a transfer, or with a null path, the path is used as is.
    if (transfer != null && path != null) {
      coveragePath = transfer.getTmpPath() + transfer.getFileSeparator() + new File(path).getName();
    }
    else {
      coveragePath = path;
    }

    env.put(SIMPLECOV_COVERAGE_PATH_ENV_VARIABLE, coveragePath);
    // Stored as copyable user data on the run configuration under the package-visible key, so code
    // reading the result finds the same path the process was given.
    covConfig.getConfiguration().putCopyableUserData(SIMPLECOV_COVERAGE_PATH_KEY, coveragePath);

    // Localized texts are passed through the environment so the process started with the starter
    // script can show them in the IDE's language.
    env.put(SIMPLECOV_WRONG_CONFIG_MESSAGE_ENV, RCovBundle.message("rcov.coverage.criterion.cant.be.set"));
    env.put(UNSUPPORTED_BRANCH_COVERAGE_WARNING_ENV, RCovBundle.message("rcov.coverage.branch.unsupported"));
    env.put(UNSUPPORTED_FORKED_COVERAGE_WARNING_ENV, RCovBundle.message("rcov.coverage.forked.unsupported"));

    GemInfo gem = null;
    // The project gem search runs first when a module exists; RubyGemSearchUtil is the fallback
    // and also covers a null module.
    if (module != null) {
      gem = RubyProjectGemSearchService.Companion.findGem(module, SIMPLECOV_GEM_NAME);
    }
    if (gem == null) {
      gem = RubyGemSearchUtil.findGem(module, sdk, SIMPLECOV_GEM_NAME);
    }
    if (gem != null) {
      final String version = gem.getVersion();
      // Version gates: branch coverage needs 0.18 or later and forked coverage 0.19 or later. For
      // example, with both options on, "0.17.1" sets neither flag, "0.18.5" sets only the branch
      // flag and "0.21.2" sets both. If no gem is found, neither flag is set.
      if (covConfig.isEnableBranchCoverage() && VersionComparatorUtil.compare(version, "0.18") >= 0) {
        env.put(SIMPLECOV_ENABLE_BRANCH_COVERAGE_KEY, String.valueOf(true));
      }
      if (covConfig.isEnableForkedCoverage() && VersionComparatorUtil.compare(version, "0.19") >= 0) {
        env.put(SIMPLECOV_ENABLE_FORKED_COVERAGE_KEY, String.valueOf(true));
      }
    }

    // i keeps counting across all patterns, so exclude variable indexes never repeat between
    // patterns.
    int i = 0;

    boolean containsIncludePatterns = false;
    // Disabled patterns are skipped; enabled exclude patterns become regexps, and enabled include
    // patterns only raise the warning flag.
    for (Pair<RCovPattern, Boolean> patternAndEnabled : covConfig.getAllPatterns()) {
      if (patternAndEnabled.second) {
        if (!patternAndEnabled.first.isIncluded()) {
          final String regexpsStr = patternAndEnabled.first.getRegexps();
          // Splitting on every comma could cut a regexp that contains commas, so the loop re-joins
          // the pieces. It closes a regexp only when the buffer ends with "/" and the next piece
          // starts with "/". For example, "/a,b/, /c/" splits to "/a", "b/", " /c/" and rebuilds
          // to "/a,b/" and "/c/".
          final String[] strings = regexpsStr.split(",");
          StringBuilder buff = new StringBuilder();
          List<String> regexps = new ArrayList<>();
          for (int j = 0, length = strings.length; j < length; j++) {
            String str = strings[j];
            buff.append(str);
            if (j == length - 1) {
              // the last element
              regexps.add(buff.toString().trim());
            }
            else if (j + 1 < length) {
              // If the next piece starts with "/" but the buffer does not end with "/", the comma
              // is kept instead. For example, "foo,/bar" stays one regexp, "foo,/bar".
              if (strings[j + 1].trim().startsWith("/")) {
                // next element could be a completion of expression (surround with commas)
                // check the buffer and close with '/'
                if (!buff.isEmpty() && buff.toString().trim().endsWith("/")) {
                  regexps.add(buff.toString().trim());
                  buff.setLength(0);
                }
                else {
                  buff.append(',');
                }
              }
              else {
                // buffer always contains elements
                buff.append(',');
              }
            }
            else {
              regexps.add(str.trim());
            }
          }
          int size = regexps.size();
          for (int j = 0; j < size; j++) {
            // The variables are named RUBYMINE_SIMPLECOV_EXCLUDE_0, _1 and so on. For example, two
            // patterns yielding 2 and 1 regexps set indexes 0 and 1 and then 2.
            env.put("RUBYMINE_SIMPLECOV_EXCLUDE_" + (i + j), regexps.get(j));
          }

          i += size;
        }
        else {
          containsIncludePatterns = true;
        }
      }
    }

    // Include patterns are never written to the environment; the user only gets this warning
    // dialog.
    if (containsIncludePatterns) {
      final String msg = RCovBundle.message("rcov.run.conf.extension.include.patterns.not.supported.simplecov");
      String title = RCovBundle.message("rcov.run.conf.extension.simplecov.title");
      Messages.showWarningDialog(project, msg, title);
    }
  }

  private static void addSimpleCovStarter(@NotNull GeneralCommandLine cmdLine, @NotNull Sdk sdk, @Nullable Module module) {
    // requireNonNull turns a missing starter script into a NullPointerException whose message
    // names the script.
    String starterFullPath = Objects.requireNonNull(RubyUtil.getScriptFullPath(RSIMPLECOV_STARTER),
                                                    "Failed to locate starter script: " + RSIMPLECOV_STARTER);
    // Index 0 puts "-r starter" before all other parameters. convertToRemote maps the local script
    // path for SDKs that run elsewhere.
    cmdLine.getParametersList().addParamsGroupAt(0, RUBY_COVERAGE_PARAMS_GROUP_ID).addParameters("-r", RubySdkUtil.convertToRemote(sdk, module, starterFullPath));
  }

  @Override
  public void validateConfiguration(@NotNull AbstractRubyRunConfiguration configuration,
                                    boolean isExecution) throws
                                                         RuntimeConfigurationError {
    // Only checks that coverage data is attached and then delegates to
    // RunConfigurationUtil.inspectSDK, which may throw RuntimeConfigurationError.
    RubyCoverageEnabledConfiguration covConfig = RubyCoverageEnabledConfiguration.getFrom(configuration);
    LOG.assertTrue(covConfig != null);

    RunConfigurationUtil.inspectSDK(configuration);
  }

  @Override
  protected void extendCreatedConfiguration(@NotNull AbstractRubyRunConfiguration configuration, @NotNull Location location) {

  }

  /**
   * New templates start with test-folder tracking, branch coverage and forked coverage all on. On
   * Unix, the pattern list is set to a single enabled exclude entry, "/.rvm/".
   */
  @Override
  protected void extendTemplateConfiguration(@NotNull AbstractRubyRunConfiguration configuration) {
    RubyCoverageEnabledConfiguration conf = RubyCoverageEnabledConfiguration.getFrom(configuration);
    LOG.assertTrue(conf != null);

    conf.setTrackTestFolders(true);
    conf.setEnableBranchCoverage(true);
    conf.setEnableForkedCoverage(true);

    if (SystemInfo.isUnix) {
      ArrayList<Pair<RCovPattern, Boolean>> patterns = new ArrayList<>();
      //hide RVM from coverage
      patterns.add(new Pair<>(new RCovPattern("/.rvm/", false), true));

      conf.setAllPatterns(patterns);
    }
  }

  @Override
  public void logConfigurationSettingsChange(@NotNull AbstractRubyRunConfiguration<?> oldRunConfiguration,
                                             @NotNull AbstractRubyRunConfiguration<?> newRunConfiguration) {

    // Changes are compared only between configurations of the same class that are both applicable;
    // if either has no coverage data, nothing is logged.
    if (oldRunConfiguration.getClass() == newRunConfiguration.getClass() &&
        isApplicableFor(oldRunConfiguration) && isApplicableFor(newRunConfiguration)) {

      RubyCoverageEnabledConfiguration oldCodeCoverageSettings = RubyCoverageEnabledConfiguration.getFrom(oldRunConfiguration);
      RubyCoverageEnabledConfiguration newCodeCoverageSettings = RubyCoverageEnabledConfiguration.getFrom(newRunConfiguration);
      if (newCodeCoverageSettings == null || oldCodeCoverageSettings == null) return;

      boolean oldCoverageInTestFolder = oldCodeCoverageSettings.isTrackTestFolders();
      boolean newCoverageInTestFolder = newCodeCoverageSettings.isTrackTestFolders();
      // Each of the three settings is logged only when its value differs, and the event uses the
      // old configuration's type.
      if (oldCoverageInTestFolder != newCoverageInTestFolder) {
        RubyRunConfigurationSettingChangesCollector
          .logCoverageInTestFolderChange(oldRunConfiguration.getType(), oldCoverageInTestFolder, newCoverageInTestFolder);
      }

      boolean oldBranchCoverage = oldCodeCoverageSettings.isEnableBranchCoverage();
      boolean newBranchCoverage = newCodeCoverageSettings.isEnableBranchCoverage();
      if (oldBranchCoverage != newBranchCoverage) {
        RubyRunConfigurationSettingChangesCollector
          .logBranchCoverageChange(oldRunConfiguration.getType(), oldBranchCoverage, newBranchCoverage);
      }
      boolean oldForkedProcessesCoverage = oldCodeCoverageSettings.isEnableForkedCoverage();
      boolean newForkedProcessesCoverage = newCodeCoverageSettings.isEnableForkedCoverage();
      if (oldForkedProcessesCoverage != newForkedProcessesCoverage) {
        RubyRunConfigurationSettingChangesCollector
          .logForkedProcessesCoverageChange(oldRunConfiguration.getType(), oldForkedProcessesCoverage, newForkedProcessesCoverage);
      }
    }
  }

  /**
   * Gathers one (type class, value) pair per applicable configuration that has coverage data, for
   * each setting. Each list is then turned into counted metrics, and the three metric sets are
   * merged into one.
   */
  @Override
  public @NotNull Set<MetricEvent> logConfigurationSettings(@NotNull List<AbstractRubyRunConfiguration<?>> runConfigurationList) {
    ArrayList<Pair<Class<?>, Boolean>> configuredCoverageInTestFolderData = new ArrayList<>();
    ArrayList<Pair<Class<?>, Boolean>> configuredBranchCoverageData = new ArrayList<>();
    ArrayList<Pair<Class<?>, Boolean>> configuredForkedProcessesCoverageData = new ArrayList<>();
    for (AbstractRubyRunConfiguration<?> configuration : runConfigurationList) {
      if (isApplicableFor(configuration)) {
        RubyCoverageEnabledConfiguration codeCoverageSettings = RubyCoverageEnabledConfiguration.getFrom(configuration);
        if (codeCoverageSettings != null) {
          configuredCoverageInTestFolderData.add(new Pair<>(configuration.getType().getClass(), codeCoverageSettings.isTrackTestFolders()));
          configuredBranchCoverageData.add(new Pair<>(configuration.getType().getClass(), codeCoverageSettings.isEnableBranchCoverage()));
          configuredForkedProcessesCoverageData.add(new Pair<>(configuration.getType().getClass(), codeCoverageSettings
            .isEnableForkedCoverage()));
        }
      }
    }

    return Stream
      .of(collectBooleanSettingData(RubyRunConfigurationSettingProjectCollector.CONFIGURED_COVERAGE_IN_TEST_FOLDER_CHANGE, configuredCoverageInTestFolderData),
          collectBooleanSettingData(RubyRunConfigurationSettingProjectCollector.CONFIGURED_BRANCH_COVERAGE, configuredBranchCoverageData),
          collectBooleanSettingData(RubyRunConfigurationSettingProjectCollector.CONFIGURED_FORKED_PROCESSES_COVERAGE, configuredForkedProcessesCoverageData))
      .flatMap(Collection::stream)
      .collect(Collectors.toSet());
  }

  /**
   * Groups equal pairs and counts them, narrowing the long count to int. For example, three
   * configurations of type A with true and one of type B with false give metrics (3, A, true) and
   * (1, B, false).
   */
  private static @NotNull Set<MetricEvent> collectBooleanSettingData(@NotNull EventId3<Integer, Class<?>, Boolean> eventId3,
                                                                    @NotNull ArrayList<Pair<Class<?>, Boolean>> covData) {
    return covData.stream().collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
      .entrySet().stream()
      .map(e -> eventId3.metric((int)(long)e.getValue(), e.getKey().getFirst(), e.getKey().getSecond()))
      .collect(Collectors.toSet());
  }

  /**
   * Subclass hook; a null result is passed on unchanged as the coverage path in
   * patchCmdlineForSimpleCov.
   */
  @Nullable
  protected String getCoverageFilePath(RubyCoverageEnabledConfiguration covConfig) {
    return covConfig.getCoverageFilePath();
  }
}
