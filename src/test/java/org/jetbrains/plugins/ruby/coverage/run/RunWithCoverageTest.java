package org.jetbrains.plugins.ruby.coverage.run;

import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageRunnerData;
import com.intellij.openapi.util.Pair;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.JumpData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.ruby.coverage.Fixture;
import org.jetbrains.plugins.ruby.coverage.RubyCoverageEnabledConfiguration;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkTransfer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class RunWithCoverageTest {
  @TempDir Path dir;

  private static Map<String, String> patch(Fixture fixture, String simplecovVersion, RCovPattern... excludes) throws Exception {
    fixture.sdk.gems.put("simplecov", simplecovVersion);
    fixture.configuration.extendTemplateConfiguration();
    for (RCovPattern pattern : excludes) {
      RubyCoverageEnabledConfiguration.getFrom(fixture.configuration).getAllPatterns().add(new Pair<>(pattern, true));
    }
    return fixture.configuration.createCommandLine(new CoverageRunnerData()).getEnvironment();
  }

  private static Map<String, ClassData> loaded(Fixture fixture) {
    return CoverageDataManager.getInstance(fixture.project).getCurrentSuitesBundle().getSuites()[0].getCoverageData().getClasses();
  }

  @Test
  void runsTheProgramUnderSimpleCov() throws Exception {
    Files.writeString(dir.resolve("main.rb"), "require_relative 'lib'\nrequire_relative 'skipped'\nputs big?(3)\n");
    Files.writeString(dir.resolve("lib.rb"), "def big?(n)\n  if n > 2\n    :yes\n  else\n    :no\n  end\nend\n");
    Files.writeString(dir.resolve("skipped.rb"), "SKIPPED = 1\n");
    Fixture fixture = new Fixture(dir, "main.rb");
    RubySdkGemLibraryManager.getInstance().refreshRoots(fixture.sdk);
    patch(fixture, fixture.sdk.gems.get("simplecov"), new RCovPattern("/skipped/", false));

    assertEquals(0, fixture.configuration.execute(new CoverageRunnerData()).waitFor());

    assertEquals(List.of(dir.resolve("lib.rb").toString()), List.copyOf(loaded(fixture).keySet()));
    JumpData condition = loaded(fixture).get(dir.resolve("lib.rb").toString()).getLines()[2].getJumps()[0];
    assertEquals(List.of(1, 0), List.of(condition.getTrueHits(), condition.getFalseHits()));
  }

  @Test
  void putsOneVariableForEachEnabledExcludeRegexp() throws Exception {
    Fixture fixture = new Fixture(dir);
    RubyCoverageEnabledConfiguration.getFrom(fixture.configuration).setAllPatterns(List.of(
      new Pair<>(new RCovPattern("/disabled/", false), false), new Pair<>(new RCovPattern("/included/", true), true)));
    Map<String, String> env = patch(fixture, "0.22", new RCovPattern("/a{1,3}/, /c/", false), new RCovPattern("tmp", false));
    // The template's /.rvm/ comes first
    assertEquals(List.of("/.rvm/", "/a{1,3}/", "/c/", "tmp"), List.of(env.get("RUBYMINE_SIMPLECOV_EXCLUDE_0"),
      env.get("RUBYMINE_SIMPLECOV_EXCLUDE_1"), env.get("RUBYMINE_SIMPLECOV_EXCLUDE_2"), env.get("RUBYMINE_SIMPLECOV_EXCLUDE_3")));
    assertEquals(4, env.keySet().stream().filter(name -> name.startsWith("RUBYMINE_SIMPLECOV_EXCLUDE_")).count());
  }

  @Test
  void branchCoverageNeedsSimpleCov018AndForkedCoverage019() throws Exception {
    for (String version : List.of("0.17.1", "0.18.5", "0.19")) {
      Map<String, String> env = patch(new Fixture(dir), version);
      assertEquals(List.of(!version.equals("0.17.1"), version.equals("0.19")),
                   List.of(env.containsKey("ENABLE_BRANCH_COVERAGE"), env.containsKey("ENABLE_FORKED_COVERAGE")), version);
    }
  }

  @Test
  void reportWrittenAtTheTransferPathIsLoaded() throws Exception {
    Fixture fixture = new Fixture(dir);
    fixture.sdk.transfer = new RubySdkTransfer(dir.toString(), "/");
    String reportPath = patch(fixture, "0.22").get("RUBYMINE_SIMPLECOV_COVERAGE_PATH");
    assertEquals(dir + "/" + dir.getFileName() + "$run.rcov", reportPath);
    Files.writeString(Path.of(reportPath), "{\"c\": {\"coverage\": {\"/a.rb\": {\"lines\": [4]}}, \"timestamp\": 1}}");

    CoverageDataManager.getInstance(fixture.project).processGatheredCoverage(fixture.configuration);

    assertEquals(4, loaded(fixture).get("/a.rb").getLines()[1].getHits());
  }
}
