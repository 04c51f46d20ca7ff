/*
 * Checks the Ruby coverage run-configuration extension end to end on a Fixture rooted in a fresh
 * temp directory: running a script under SimpleCov and loading its report, the environment
 * variables put on the command line, the error notifications and their install actions when
 * simplecov is missing, the settings tab round trip, applicability and validation, and statistics
 * logging. Most tests start from the template configuration, whose coverage settings have
 * test-folder tracking, branch coverage and forked coverage all on and one /.rvm/ pattern.
 * Notifications, gem install requests and logged changes gather in static lists, so the tests read
 * the newest entry or clear the list first.
 */
package org.jetbrains.plugins.ruby.coverage.run;

import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageRunnerData;
import com.intellij.execution.CantRunException;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.Pair;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.JumpData;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.jdom.Element;
import org.jetbrains.plugins.ruby.coverage.Fixture;
import org.jetbrains.plugins.ruby.coverage.RubyCoverageEnabledConfiguration;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.bundler.actions.RunBundlerInstallAction;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsChangeWatcher;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkTransfer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.jetbrains.plugins.ruby.statistic.RubyRunConfigurationSettingChangesCollector.LOGGED;
import static org.jetbrains.plugins.ruby.statistic.RubyRunConfigurationSettingProjectCollector.*;
import static org.junit.jupiter.api.Assertions.*;

class RubyCoverageRunConfigurationExtensionTest {
  /**
   * Compared word for word with the content of the shown notification, so any change to the
   * message text breaks the tests that use them.
   */
  private static final String NOT_IN_SDK = "The simplecov gem is not installed in ruby (3.1).";
  private static final String NOT_IN_GEMFILE = "The simplecov gem is not in the Gemfile.";
  /**
   * A new directory per test method, so each test's Gemfile, scripts and report files start from
   * nothing.
   */
  @TempDir Path dir;
  private final RubyCoverageRunConfigurationExtension extension = new RubyCoverageRunConfigurationExtension();

  /**
   * Applying the template is what installs the default coverage settings described in the
   * overview; a bare new Fixture(dir) lacks them.
   */
  private Fixture fromTemplate() {
    Fixture fixture = new Fixture(dir, "main.rb");
    fixture.configuration.extendTemplateConfiguration();
    return fixture;
  }

  private static RubyCoverageEnabledConfiguration settings(Fixture fixture) {
    return RubyCoverageEnabledConfiguration.getFrom(fixture.configuration);
  }

  /**
   * Mutates the fixture: the fake SDK reports simplecov at the given version before the command
   * line is built, and only the environment of that command line is returned.
   */
  private static Map<String, String> patch(Fixture fixture, String simplecovVersion) throws Exception {
    fixture.sdk.gems.put("simplecov", simplecovVersion);
    return fixture.configuration.createCommandLine(new CoverageRunnerData()).getEnvironment();
  }

  /**
   * Only valid after coverage has been processed; before that the current bundle is null and this
   * throws.
   */
  private static Map<String, ClassData> loaded(Fixture fixture) {
    return CoverageDataManager.getInstance(fixture.project).getCurrentSuitesBundle().getSuites()[0].getCoverageData().getClasses();
  }

  /**
   * Building the command line must fail with the custom-processed exception, which carries no
   * message, because the extension shows its own notification; the newest one shown is then
   * checked for group, ERROR type and text.
   */
  private static Notification launch(Fixture fixture, String content) {
    assertThrows(CantRunException.CustomProcessedCantRunException.class,
                 () -> fixture.configuration.createCommandLine(new CoverageRunnerData()));
    Notification shown = Notifications.Bus.SHOWN.get(Notifications.Bus.SHOWN.size() - 1);
    assertEquals(List.of("RCov.Notification", NotificationType.ERROR, content), List.of(shown.groupId, shown.type, shown.content));
    return shown;
  }

  /**
   * Fires only the first action and expects it to expire its notification.
   */
  private static void click(Notification notification) {
    Notification.fire(notification, notification.actions.get(0));
    assertTrue(notification.expired);
  }

  /**
   * Gives the three flags followed by one "regexps isIncluded enabled" entry per pattern, for
   * example "true false true [/.rvm/ true true]".
   */
  private static String describe(Fixture fixture) {
    RubyCoverageEnabledConfiguration settings = settings(fixture);
    return settings.isTrackTestFolders() + " " + settings.isEnableBranchCoverage() + " " + settings.isEnableForkedCoverage() + " " +
           settings.getAllPatterns().stream().map(p -> p.first.getRegexps() + " " + p.first.isIncluded() + " " + p.second).toList();
  }

  /**
   * Flattens the Swing tree depth-first with each parent before its children, so the index of a
   * check box or table found here follows the layout order.
   */
  private static Stream<Component> components(Component component) {
    return Stream.concat(Stream.of(component), component instanceof Container container
      ? Stream.of(container.getComponents()).flatMap(RubyCoverageRunConfigurationExtensionTest::components) : Stream.of());
  }

  @Test
  void runsTheProgramUnderSimpleCov() throws Exception {
    // main.rb calls big?(3); skipped.rb is loaded but then dropped by the /skipped/ exclude
    // pattern added below.
    Files.writeString(dir.resolve("main.rb"), "require_relative 'lib'\nrequire_relative 'skipped'\nbig?(3)\n");
    Files.writeString(dir.resolve("lib.rb"), "def big?(n)\n  if n > 2\n    1\n  else\n    0\n  end\nend\n");
    Files.writeString(dir.resolve("skipped.rb"), "1\n");
    Fixture fixture = fromTemplate();
    // Refreshes the gem roots for the SDK before the run.
    RubySdkGemLibraryManager.getInstance().refreshRoots(fixture.sdk);
    settings(fixture).getAllPatterns().add(new Pair<>(new RCovPattern("/skipped/", false), true));

    assertEquals(0, fixture.configuration.execute(new CoverageRunnerData()).waitFor());

    // Only lib.rb is expected, so neither main.rb nor the excluded skipped.rb may appear in the
    // loaded report.
    assertEquals(Set.of(dir.resolve("lib.rb").toString()), loaded(fixture).keySet());
    // Index 2 is "  if n > 2" because line arrays are 1-based; with n = 3 the condition held once
    // and failed never, giving true hits 1 and false hits 0.
    JumpData condition = loaded(fixture).get(dir.resolve("lib.rb").toString()).getLines()[2].getJumps()[0];
    assertEquals(List.of(1, 0), List.of(condition.getTrueHits(), condition.getFalseHits()));
  }

  @Test
  void putsOneVariableForEachEnabledExcludeRegexp() throws Exception {
    Fixture fixture = fromTemplate();
    // /off/ is disabled and /in/ is an include, so neither yields a variable; the string
    // "/a{1,3}/, /c/" is split at the comma that separates its regexps into two variables while
    // the comma inside {1,3} stays.
    settings(fixture).getAllPatterns().addAll(List.of(new Pair<>(new RCovPattern("/off/", false), false),
      new Pair<>(new RCovPattern("/in/", true), true), new Pair<>(new RCovPattern("/a{1,3}/, /c/", false), true)));
    Map<String, String> env = patch(fixture, "0.22");
    // Sorting by key keeps the numbering order, so the template's /.rvm/ comes first, then the two
    // regexps of the third pattern.
    assertEquals(List.of("/.rvm/", "/a{1,3}/", "/c/"), env.entrySet().stream()
      .filter(e -> e.getKey().startsWith("RUBYMINE_SIMPLECOV_EXCLUDE_")).sorted(Map.Entry.comparingByKey()).map(Map.Entry::getValue).toList());
  }

  @Test
  void branchCoverageNeedsSimpleCov018AndForkedCoverage019() throws Exception {
    // 0.17.1 gets neither variable, 0.18.5 gets branch coverage only and 0.19 gets both.
    for (String version : List.of("0.17.1", "0.18.5", "0.19")) {
      Map<String, String> env = patch(fromTemplate(), version);
      assertEquals(List.of(!version.equals("0.17.1"), version.equals("0.19")),
                   List.of(env.containsKey("ENABLE_BRANCH_COVERAGE"), env.containsKey("ENABLE_FORKED_COVERAGE")), version);
    }
  }

  @Test
  void reportWrittenAtTheTransferPathIsLoaded() throws Exception {
    Fixture fixture = fromTemplate();
    fixture.sdk.transfer = new RubySdkTransfer(dir.toString(), "/");
    String reportPath = patch(fixture, "0.22").get("RUBYMINE_SIMPLECOV_COVERAGE_PATH");
    // With the SDK transfer set, the report path is built inside the temp directory from its own
    // file name.
    assertEquals(dir + "/" + dir.getFileName() + "$run.rcov", reportPath);
    Files.writeString(Path.of(reportPath), "{\"c\": {\"coverage\": {\"/a.rb\": [4]}}}");
    CoverageDataManager.getInstance(fixture.project).processGatheredCoverage(fixture.configuration);
    assertEquals(4, loaded(fixture).get("/a.rb").getLines()[1].getHits());
  }

  @Test
  void offersToInstallSimpleCovIntoTheSdkWhileTheModuleLives() {
    Fixture fixture = fromTemplate();
    click(launch(fixture, NOT_IN_SDK));
    var request = GemInstallUtil.REQUESTS.get(GemInstallUtil.REQUESTS.size() - 1);
    // The install request asks for simplecov at any version without documentation.
    assertEquals(List.of(GemDependency.anyAsList("simplecov"), true), List.of(request.first, request.second.isNoDocument()));

    Notification notification = launch(fixture, NOT_IN_SDK);
    int requests = GemInstallUtil.REQUESTS.size();
    // Once the module is disposed, clicking an earlier notification must not send another install
    // request.
    fixture.module.dispose();
    click(notification);
    assertEquals(requests, GemInstallUtil.REQUESTS.size());
  }

  @Test
  void offersBundleInstallWhileGemfileGemsAreMissing() throws Exception {
    // The Gemfile names simplecov but the fake SDK lacks it, so bundle install is offered instead
    // of a plain gem install.
    Files.writeString(dir.resolve("Gemfile"), "gem 'simplecov'\n");
    Fixture fixture = fromTemplate();
    ActionManager.getInstance().registerAction(RunBundlerInstallAction.class.getName(), new RunBundlerInstallAction());
    click(launch(fixture, "The simplecov gem is not installed for module app."));
    // Then the SDK's gems are read again from its ruby
    assertTrue(fixture.sdk.gems.containsKey("simplecov"));

    // With the gem gone again and an empty Gemfile.lock present, the message changes to the SDK
    // one.
    fixture.sdk.gems.remove("simplecov");
    Files.writeString(dir.resolve("Gemfile.lock"), "");
    launch(fixture, NOT_IN_SDK);
  }

  @Test
  void addsSimpleCovToTheGemfileTestGroupOfALocalSdk() throws Exception {
    Files.writeString(dir.resolve("Gemfile"), "group :development, :test do\n  gem 'rspec'\nend\n");
    Fixture fixture = fromTemplate();
    // While the SDK has a transfer set, the Gemfile notification comes with no action; clearing it
    // makes the SDK local again.
    fixture.sdk.transfer = new RubySdkTransfer("/tmp", "/");
    assertTrue(launch(fixture, NOT_IN_GEMFILE).actions.isEmpty());
    fixture.sdk.transfer = null;

    click(launch(fixture, NOT_IN_GEMFILE));
    int offset = FileEditorManager.getInstance(fixture.project).getOpened().get(0).offset();
    // The gem line is inserted at the opened offset, right before the existing rspec line in the
    // :development, :test group, and the Gemfile is queued once for a gem-requirements scan.
    assertTrue(Files.readString(dir.resolve("Gemfile")).startsWith("  gem 'simplecov'\n  gem 'rspec'\nend\n", offset));
    assertEquals(1, GemRequirementsChangeWatcher.getInstance(fixture.module).getFilesToScan().size());
  }

  @Test
  void tabAppliesChangesThatSurviveWritingAndReading() {
    SettingsEditor<AbstractRubyRunConfiguration<?>> editor = extension.createEditor(fromTemplate().configuration);
    editor.resetFrom(fromTemplate().configuration);
    // The second check box is branch coverage, hence the false in the middle of the expected
    // string; the table edit changes cell (0, 2) of the /.rvm/ row.
    components(editor.getComponent()).filter(JCheckBox.class::isInstance).map(JCheckBox.class::cast).toList().get(1).setSelected(false);
    components(editor.getComponent()).filter(JTable.class::isInstance).map(JTable.class::cast).findFirst().get().setValueAt(true, 0, 2);
    Fixture edited = new Fixture(dir);
    // The edits are applied to a blank configuration, written to XML, then read into another blank
    // one, so only persisted values reach the check.
    editor.applyTo(edited.configuration);
    Element element = new Element("configuration");
    extension.writeExternal(edited.configuration, element);
    Fixture restored = new Fixture(dir);
    extension.readExternal(restored.configuration, element);
    assertEquals("true false true [/.rvm/ true true]", describe(restored));
  }

  @Test
  void appliesToCoverageRunsWithAnSdkThatSupportsThem() throws Exception {
    Fixture fixture = new Fixture(dir);
    // Enabled whether or not coverage runner data is passed.
    assertTrue(extension.isEnabledFor(fixture.configuration, null) && extension.isEnabledFor(fixture.configuration, new CoverageRunnerData()));
    fixture.configuration.scratch = true;
    assertFalse(extension.isApplicableFor(fixture.configuration));
    fixture.sdk.additionalData = new RubySdkAdditionalData(false);
    fixture.configuration.scratch = false;
    assertFalse(extension.isApplicableFor(fixture.configuration));
    // An SDK marked as not supporting coverage is still not a validation error; only a
    // configuration with no SDK throws.
    extension.validateConfiguration(fixture.configuration, true);
    var noSdk = new AbstractRubyRunConfiguration<>(fixture.project, "x", Fixture.TYPE, null, null) {};
    assertThrows(RuntimeConfigurationError.class, () -> extension.validateConfiguration(noSdk, true));
  }

  @Test
  void logsChangedFlagsAndCountsConfigurations() {
    Fixture a = fromTemplate();
    Fixture b = fromTemplate();
    settings(b).setEnableBranchCoverage(false);
    LOGGED.clear();
    // Only branch coverage differs between a and b, so a single "true->false" entry is logged.
    extension.logConfigurationSettingsChange(a.configuration, b.configuration);
    assertEquals(List.of("branch.coverage ruby true->false"), LOGGED);

    Class<?> type = Fixture.TYPE.getClass();
    // Counts across both configurations: test folders and forked coverage are on in both (2),
    // while branch coverage is on in a and off in b (1 each).
    assertEquals(Set.of(CONFIGURED_COVERAGE_IN_TEST_FOLDER_CHANGE.metric(2, type, true), CONFIGURED_BRANCH_COVERAGE.metric(1, type, true),
                        CONFIGURED_BRANCH_COVERAGE.metric(1, type, false), CONFIGURED_FORKED_PROCESSES_COVERAGE.metric(2, type, true)),
                 extension.logConfigurationSettings(List.of(a.configuration, b.configuration)));
  }
}
