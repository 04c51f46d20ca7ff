package org.jetbrains.plugins.ruby.coverage;

import com.intellij.coverage.CoverageLoadingResult;
import com.intellij.coverage.FailedCoverageLoadingResult;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.rt.coverage.data.ProjectData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class RCovRunnerTest {
  @TempDir Path dir;
  private final List<String> errors = new ArrayList<>();

  private CoverageLoadingResult load(File data) {
    RubyCoverageSuite suite = (RubyCoverageSuite)new RubyCoverageEngine()
      .createCoverageSuite("run", new Fixture(dir).project, new RCovRunner(), data::getPath, 1);
    return new RCovRunner().loadCoverageData(data, suite, errors::add);
  }

  @Test
  void loadsLinesAndBranchesThatSimpleCovWrote() {
    ProjectData data = load(new File("src/test/resources/grades.rcov")).getProjectData();
    LineData[] lines = data.getClasses().get("/work/main/example/ruby/grades.rb").getLines();
    assertEquals(List.of(3, 2, 3), List.of(lines[2].getHits(), lines[2].getStatus(), lines[13].getHits()));
    assertEquals(List.of(0, 0), List.of(lines[5].getHits(), lines[5].getStatus()));
    assertNull(lines[7]);
    // case: when hits, else as default
    assertArrayEquals(new int[]{1, 1, 0}, lines[2].getSwitches()[0].getHits());
    assertEquals(1, lines[2].getSwitches()[0].getDefaultHits());
    // while: body hits, no exit count; if: then and else hits
    assertEquals(List.of(3, -1), List.of(lines[12].getJumps()[0].getTrueHits(), lines[12].getJumps()[0].getFalseHits()));
    assertEquals(List.of(1, 0), List.of(lines[19].getJumps()[0].getTrueHits(), lines[19].getJumps()[0].getFalseHits()));
    assertNull(lines[3].getJumps());
  }

  @Test
  void readsOlderLayoutWithPathsRelativeToTheWorkingDirectory() throws Exception {
    File data = Files.writeString(dir.resolve("old.json"), "{\"c\": {\"coverage\": {\"lib/a.rb\": [1, null, 0]}, \"timestamp\": 1}}").toFile();
    LineData[] lines = load(data).getProjectData().getClasses().get(dir + "/lib/a.rb").getLines();
    assertEquals(List.of(1, 2, 0), List.of(lines[1].getHits(), lines[1].getStatus(), lines[3].getStatus()));
    assertNull(lines[2]);
  }

  @Test
  void failsForAnotherSuiteAndAMissingOrUnreadableFile() throws Exception {
    File garbage = Files.writeString(dir.resolve("bad.rcov"), "{\"c\": [1").toFile();
    assertInstanceOf(FailedCoverageLoadingResult.class, new RCovRunner().loadCoverageData(garbage, null, errors::add));
    assertTrue(errors.isEmpty());
    assertInstanceOf(FailedCoverageLoadingResult.class, load(dir.resolve("none.rcov").toFile()));
    assertInstanceOf(FailedCoverageLoadingResult.class, load(garbage));
    assertEquals(2, errors.size());
  }
}
