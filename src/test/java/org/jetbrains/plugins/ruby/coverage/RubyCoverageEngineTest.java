/*
 * Tests the Ruby coverage engine and runner: loading SimpleCov JSON in both layouts into per-line
 * hits, jumps and switches, reporting load failures, hover text, code lines of untouched files,
 * creating, saving and picking suites, the coverage view root and HTML report generation. Each
 * test works in a fresh temporary directory, usually through Fixture. The load helper creates a
 * suite for a data file and asks the runner to read it, collecting any reported errors in errors.
 */
package org.jetbrains.plugins.ruby.coverage;

import com.intellij.codeEditor.printing.ExportToHTMLSettings;
import com.intellij.coverage.BaseCoverageSuite;
import com.intellij.coverage.CoverageLoadingResult;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.coverage.FailedCoverageLoadingResult;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.rt.coverage.data.LineData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCaseStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhenCase;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class RubyCoverageEngineTest {
  @TempDir Path dir;
  private final RubyCoverageEngine engine = new RubyCoverageEngine();
  private final RCovRunner runner = new RCovRunner();
  /**
   * Each reported load error is added here, so tests can count them.
   */
  private final List<String> errors = new ArrayList<>();

  private CoverageLoadingResult load(File data) {
    // This suite is built without run settings, so its working directory comes from the data
    // file's folder.
    RubyCoverageSuite suite = (RubyCoverageSuite)engine.createCoverageSuite("run", new Fixture(dir).project, runner, data::getPath, 1);
    return runner.loadCoverageData(data, suite, errors::add);
  }

  @Test
  void loadsLinesAndBranchesThatSimpleCovWrote() {
    // Classes are keyed by the file path as written in the data, and the lines array is indexed by
    // 1-based line number.
    LineData[] lines = load(new File("src/test/resources/grades.rcov")).getProjectData().getClasses().get("/work/main/example/ruby/grades.rb").getLines();
    assertEquals(List.of(3, 2, 3), List.of(lines[2].getHits(), lines[2].getStatus(), lines[13].getHits()));
    // A line that never ran has 0 hits and status 0.
    assertEquals(List.of(0, 0), List.of(lines[5].getHits(), lines[5].getStatus()));
    // A line that holds no code gets no LineData, so its slot is null.
    assertNull(lines[7]);
    // case: when hits, else as default
    assertArrayEquals(new int[]{1, 1, 0}, lines[2].getSwitches()[0].getHits());
    // The ":else" branch of the case counts as the switch's default hits.
    assertEquals(1, lines[2].getSwitches()[0].getDefaultHits());
    // while: body hits, no exit count; if: then and else hits
    assertEquals(List.of(3, -1), List.of(lines[12].getJumps()[0].getTrueHits(), lines[12].getJumps()[0].getFalseHits()));
    assertEquals(List.of(1, 0), List.of(lines[19].getJumps()[0].getTrueHits(), lines[19].getJumps()[0].getFalseHits()));
    // A line with no branch starting on it has no jumps array.
    assertNull(lines[3].getJumps());
  }

  @Test
  void readsOlderLayoutWithPathsRelativeToTheWorkingDirectory() throws Exception {
    // Older layout: the bare array under a relative path.
    File data = Files.writeString(dir.resolve("old.json"), "{\"c\": {\"coverage\": {\"lib/a.rb\": [1, null, 0]}}}").toFile();
    // The relative path is resolved against the suite's working directory, which here is dir, the
    // data file's folder.
    LineData[] lines = load(data).getProjectData().getClasses().get(dir + "/lib/a.rb").getLines();
    assertEquals(List.of(1, 2, 0), List.of(lines[1].getHits(), lines[1].getStatus(), lines[3].getStatus()));
    assertNull(lines[2]);
  }

  @Test
  void failsForAnotherSuiteAndAMissingOrUnreadableFile() throws Exception {
    // The JSON is cut off, so parsing fails.
    File garbage = Files.writeString(dir.resolve("bad.rcov"), "{\"c\": [1").toFile();
    // With no Ruby suite the runner fails without reporting anything.
    assertInstanceOf(FailedCoverageLoadingResult.class, runner.loadCoverageData(garbage, null, errors::add));
    assertTrue(errors.isEmpty());
    assertInstanceOf(FailedCoverageLoadingResult.class, load(dir.resolve("none.rcov").toFile()));
    assertInstanceOf(FailedCoverageLoadingResult.class, load(garbage));
    // The missing file and the malformed file each report one error.
    assertEquals(2, errors.size());
  }

  /**
   * A record whose components are named after the interface getters, so its accessors supply both
   * interfaces' methods.
   */
  private record Psi(String getText, PsiElement getParent, List<RWhenCase> getCases, RPsiElement getCaseExpression)
    implements RCaseStatement, RWhenCase {
  }

  @Test
  void hoverTextGivesTheHitsOfEachBranch() {
    LineData line = new LineData(3, "");
    line.setHits(5);
    line.addJump(0).setFalseHits(-1);
    line.addSwitch(0, new int[0]).setKeysAndHits(new int[]{0, 1}, new int[]{3, 0});
    line.fillArrays();
    // A case statement with one when clause whose expression text is "1".
    Psi caseStatement = new Psi("case", null, List.of(new Psi("when", null, null, new Psi("1", null, null, null))), null);
    PsiFile file = new RFile(null) {
      @Override
      public PsiElement findElementAt(int offset) {
        // Every offset finds an element whose parent is the case statement, so the report can
        // label the when clauses.
        return new Psi("x", caseStatement, null, null);
      }
    };
    // Key 1 has no second clause, so it keeps the generic label; the default hits are 0.
    String branches = "When clause 1 hits: 0\nElse hits: 0\n";
    // With the case found, key 0 is labelled by its clause text, giving "when 1 hits: 3". The
    // jump's true hits, 0, appear as Then hits.
    assertEquals("Hits: 5\nThen hits: 0\nwhen 1 hits: 3\n" + branches, engine.generateBriefReport(null, file, 3, 0, 9, line));
    // A file with nothing at the offset falls back to "When clause <key>" for every key.
    assertEquals("Hits: 5\nThen hits: 0\nWhen clause 0 hits: 3\n" + branches, engine.generateBriefReport(null, new RFile(null), 3, 0, 9, line));
    // With no line data, the report is only the zero hit count.
    assertEquals("\nHits: 0", engine.generateBriefReport(null, file, 3, 0, 9, null));
  }

  @Test
  void untouchedFileListsItsCodeLines() throws Exception {
    // 0-based lines: 0 "# c", 1 "x = 1", 2 blank, 3 "=begin", 4 "y", 5 "=end", 6 "  z".
    File file = Files.writeString(dir.resolve("a.rb"), "# c\nx = 1\n\n=begin\ny\n=end\n  z\n").toFile();
    assertEquals(List.of(1, 6), engine.collectSrcLinesForUntouchedFile(file, new CoverageSuitesBundle()));
    // A file that cannot be read gives null rather than an empty list.
    assertNull(engine.collectSrcLinesForUntouchedFile(dir.resolve("none.rb").toFile(), new CoverageSuitesBundle()));
  }

  @Test
  void createsRestoresAndPicksSuites() {
    Fixture fixture = new Fixture(dir);
    RubyCoverageEnabledConfiguration settings = RubyCoverageEnabledConfiguration.getFrom(fixture.configuration);
    settings.setTrackTestFolders(true);
    // With run settings, the suite takes its working directory and module from the configuration
    // and the test-folder flag from the settings.
    var suite = (RubyCoverageSuite)engine.createCoverageSuite("n", fixture.project, runner, () -> "/d/x.rcov", 5, settings);
    assertEquals(List.of(dir.toString(), fixture.module, true), List.of(suite.getWorkingDirectory(), suite.getModule(), suite.isTrackTestFolders()));
    // Without settings, the working directory is the data file's parent, "/d".
    var fromFile = (RubyCoverageSuite)engine.createCoverageSuite("n", fixture.project, runner, () -> "/d/x.rcov", 9);
    assertEquals("/d", fromFile.getWorkingDirectory());

    Element saved = new Element("suite");
    suite.writeExternal(saved);
    // The empty suite gets its working directory back only through readExternal.
    var restored = (RubyCoverageSuite)engine.createEmptyCoverageSuite(runner);
    restored.readExternal(saved);
    assertEquals(dir.toString(), restored.getWorkingDirectory());

    // A non-Ruby suite with the highest timestamp, 99.
    var newer = new BaseCoverageSuite("o", null, null, () -> "", 99, false) {};
    // The non-Ruby suite is passed over. fromFile, with timestamp 9 against suite's 5 and last in
    // the bundle, is the one picked.
    assertSame(fromFile, RubyCoverageEngine.getLastSuite(new CoverageSuitesBundle(suite, newer, fromFile)));
  }

  @Test
  void appliesToRubyFilesNamedByPath() {
    PsiFile file = new RFile(new VirtualFile(new File("/p/a.rb")));
    assertTrue(engine.coverageEditorHighlightingApplicableTo(file));
    // A Ruby file's qualified name is its path.
    assertEquals(Set.of("/p/a.rb"), engine.getQualifiedNames(file));
  }

  @Test
  void viewOfAnAttachedModuleIsRootedAtItsFolder() throws Exception {
    Fixture fixture = new Fixture(dir);
    // A module with no SDK, rooted in its own subfolder.
    Module attached = new Module("attached", fixture.project, null, Files.createDirectory(dir.resolve("attached")).toString());
    var suite = new RubyCoverageSuite("n", fixture.project, runner, () -> "", 1, false, engine, null, attached);
    var root = (PsiDirectory)engine.createCoverageViewExtension(fixture.project, new CoverageSuitesBundle(suite)).createRootNode().getValue();
    // The view root is the attached module's folder rather than the project folder.
    assertEquals(dir.resolve("attached").toString(), root.getVirtualFile().getPath());
  }

  @Test
  void writesSimpleCovHtmlReportWithTheModuleSdk() throws Exception {
    Fixture fixture = new Fixture(dir);
    // The context answers only the "module" key, with the fixture's module.
    DataContext dataContext = id -> "module".equals(id) ? fixture.module : null;
    Files.writeString(dir.resolve("a.rb"), "A = 1\n");
    // One command, "t", covering a.rb by its absolute path, with a timestamp as SimpleCov writes.
    String data = Files.writeString(dir.resolve("a.rcov"), "{\"t\": {\"coverage\": {\"" + dir + "/a.rb\": [1]}, \"timestamp\": 1}}").toString();
    var bundle = new CoverageSuitesBundle(engine.createCoverageSuite("n", fixture.project, runner, () -> data, 1));
    assertTrue(engine.isReportGenerationAvailable(fixture.project, dataContext, bundle));
    // A project without a Ruby module gives no report.
    assertFalse(engine.isReportGenerationAvailable(new Project("none", dir.toString()), dataContext, bundle));

    ExportToHTMLSettings settings = ExportToHTMLSettings.getInstance(fixture.project);
    engine.createGenerateReportDialog(fixture.project, dataContext, bundle);
    // The first dialog call set the output folder to "coverage" under the project folder.
    assertEquals(dir + "/coverage", settings.OUTPUT_DIRECTORY);
    settings.OUTPUT_DIRECTORY = dir + "/html";
    // A folder already set is kept, so the report goes to dir/html.
    engine.createGenerateReportDialog(fixture.project, dataContext, bundle);
    // Runs the fixture's "ruby" with REPORT_SCRIPT, so that Ruby needs the simplecov and
    // simplecov-html gems.
    engine.generateReport(fixture.project, dataContext, bundle);
    // SimpleCov's index page lists the covered file.
    assertTrue(Files.readString(dir.resolve("html/index.html")).contains("a.rb"));
  }
}
