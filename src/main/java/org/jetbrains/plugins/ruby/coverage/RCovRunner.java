package org.jetbrains.plugins.ruby.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageLoadErrorReporter;
import com.intellij.coverage.CoverageLoadingResult;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.coverage.FailedCoverageLoadingResult;
import com.intellij.coverage.SuccessCoverageLoadingResult;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.OSAgnosticPathUtil;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.JumpData;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.rt.coverage.data.ProjectData;
import com.intellij.rt.coverage.data.SwitchData;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Is responsible for creating {@link ProjectData}
 * that IDEA can use to display coverage statistics.
 */
public final class RCovRunner extends CoverageRunner {

  private static final Logger LOG = Logger.getInstance(RCovRunner.class);

  private static final String DATA_FILE_EXT = "rcov";
  private static final String SIMPLECOV_FILE_EXT = "json";
  private static final String ID = "rcov";
  private static final Set<String> CYCLES_WITH_BODY = Set.of(":while", ":until");
  private static final String SWITCH_CASE_NAME = ":case";
  private static final String THEN_BRANCH_NAME = ":then";
  private static final String ELSE_BRANCH_NAME = ":else";
  private static final String BODY_BRANCH_NAME = ":body";

  @Override
  public @NotNull CoverageLoadingResult loadCoverageData(@NotNull File sessionDataFile,
                                                         @Nullable CoverageSuite coverageSuite,
                                                         @NotNull CoverageLoadErrorReporter reporter) {
    final ProjectData projectInfo = new ProjectData();
    // A null or non-Ruby suite fails before the data file is read, because the working directory
    // is only available from a RubyCoverageSuite.
    if (!(coverageSuite instanceof RubyCoverageSuite rubySuite)) {
      final String message = "Ruby coverage suite is expected here, got: " +
                             (coverageSuite == null ? "null" : coverageSuite.getClass().getName());
      LOG.warn(message);
      return new FailedCoverageLoadingResult(message);
    }
    final List<RCovRawFileData> files =
      RubyCoverageDeserializationService.getInstance().deserialize(sessionDataFile.getPath(), reporter);
    // A null result means deserialization failed. The still-empty ProjectData is passed along with
    // the failure.
    if (files == null) {
      return new FailedCoverageLoadingResult("Was not able to deserialize Ruby coverage data", null, projectInfo);
    }
    final String wd = rubySuite.getWorkingDirectory();
    for (RCovRawFileData file : files) {
      final String rcoveraziedPath = file.getFilePath();
      // Entries that normalize to the same path share one ClassData. The later entry's setLines
      // replaces the earlier one's lines.
      final ClassData classInfo = projectInfo.getOrCreateClassData(normalizePath(rcoveraziedPath, wd));
      final int linesQuantity = file.getLinesNumber();
      // The array is indexed by 1-based line number, so slot 0 is never filled. For example, 10
      // lines give an array of 11 with slots 1..10 used.
      final LineData[] linesInfo = new LineData[linesQuantity + 1];
      // Lines are numbered in 0-based manner in the file, not 1-based as in IDEA
      for (int i = 0; i < linesQuantity; i++) {
        final int lineNumber = i + 1;
        if (RubyCoverageUtil.isMostLikelyNonSrcCode(i, file)) {
          // A null slot leaves the line out of the coverage statistics entirely.
          linesInfo[lineNumber] = null;
        } else {
          if (linesInfo[lineNumber] == null) {
            linesInfo[lineNumber] = new LineData(lineNumber, "");
          }
          final LineData info = linesInfo[lineNumber];
          RCovCoverageType lineCoverage = file.getCoverage(i);
          // Record if whole line was not run or run, but that simplecov doesn't mark
          // number of hits in this case
          info.setStatus(lineCoverage.status);
          // When status is 1, hits are reported as 1 instead of the raw count from the file.
          info.setHits(lineCoverage.status == 1 ? 1 : file.getHits(i));
          // Add new jump data and switch hits with no information about keys.
          // We cannot extract this information from simplecov's report
          final RCovRawFileData.BranchElement branch = file.getBranch(lineNumber);
          if (branch != null) {
            // Cases
            if (branch.getText().equals(SWITCH_CASE_NAME)) {
              addSwitchCase(info, branch);
            } else if (CYCLES_WITH_BODY.contains(branch.getText())) {
              addCycleBody(info, branch);
            } else {
              addJump(info, branch);
            }
            // This must run after the jump or switch is added, so the line's branch arrays reflect
            // it.
            info.fillArrays();
          }
        }
      }
      classInfo.setLines(linesInfo);
    }
    return new SuccessCoverageLoadingResult(projectInfo);
  }

  private static void addJump(LineData info, RCovRawFileData.BranchElement branch) {
    // Each line gets a single jump at index 0, because one branch element describes the whole
    // line.
    final JumpData jump = info.addJump(0);
    final RCovRawFileData.BranchElement thenBranch = branch.getBranchByName(THEN_BRANCH_NAME);
    final RCovRawFileData.BranchElement elseBranch = branch.getBranchByName(ELSE_BRANCH_NAME);
    if (thenBranch != null) jump.setTrueHits(thenBranch.getHitCount());
    if (elseBranch != null) jump.setFalseHits(elseBranch.getHitCount());
  }

  private static void addSwitchCase(LineData info, RCovRawFileData.BranchElement branch) {
    // The empty key array is a placeholder; setKeysAndHits below replaces it.
    final SwitchData switchData = info.addSwitch(0, new int[0]);
    final List<RCovRawFileData.BranchElement> children = branch.getChildren();
    // The else child is kept out of the cases and reported as default hits instead. For example,
    // children when(3), when(0), else(2) give keys [0,1], hits [3,0] and default 2.
    final Object[] cases = children.stream()
      .filter(it -> !(it.getText().equals(ELSE_BRANCH_NAME)))
      .map(RCovRawFileData.BranchElement::getHitCount)
      .toArray();
    final int[] keys = new int[cases.length];
    final int[] hits = new int[cases.length];
    for (int j = 0; j < cases.length; j++) {
      // Real case values are not available, so keys are just the positions of the cases.
      keys[j] = j;
      //noinspection RedundantCast
      hits[j] = (Integer)cases[j];
    }
    switchData.setKeysAndHits(keys, hits);
    final RCovRawFileData.BranchElement elseBranch = branch.getBranchByName(ELSE_BRANCH_NAME);
    if (elseBranch != null) switchData.setDefaultHits(elseBranch.getHitCount());
  }

  private static void addCycleBody(LineData info, RCovRawFileData.BranchElement branch) {
    final JumpData jump = info.addJump(0);
    final RCovRawFileData.BranchElement body = branch.getBranchByName(BODY_BRANCH_NAME);
    if (body != null) {
      jump.setTrueHits(body.getHitCount());
    }
    // The loop exit count is not reported, so -1 is stored rather than 0.
    jump.setFalseHits(-1);
  }

  /**
   * Converts paths from RCov coverage data report to absolute Ruby file paths that IntelliJ will understand. Few edge cases:
   * <ul>
   *   <li> File path has `/path/to/file.rb`, 'Working Directory' was specified -> path won't change
   *   <li> File path has `/path/to/file.rb`, 'Working Directory' was not specified -> path won't change
   *   <li> File path has `relative/path/to/file.rb`, 'Working Directory' was specified -> file path becomes `/Users/user/project/relative/path/to/file.rb`
   *   <li> File path has `relative/path/to/file.rb`, 'Working Directory' was not specified -> path won't change, coverage won't be displayed
   * </ul>
   * In few words, if you want IntelliJ to be able to show code coverage for Ruby file, you <b>must</b> specify 'Working Directory'
   * parameter in Run/Debug Configuration.
   */
  private static @NotNull String normalizePath(@NotNull String rcoveraziedPath, @Nullable String wd) {
    if (wd != null) {
      if (SystemInfo.isUnix) {
        // On Unix, only a leading separator marks an absolute path.
        if (!rcoveraziedPath.startsWith(File.separator)) {
          return wd + "/" + rcoveraziedPath;
        }
      } else if (SystemInfo.isWindows) {
        // Paths of three characters or fewer, such as "C:\", are treated as relative and prefixed
        // with the working directory.
        if (!(rcoveraziedPath.length() > 3 && OSAgnosticPathUtil.isAbsoluteDosPath(rcoveraziedPath))) {
          return wd + "/" + rcoveraziedPath;
        }
      }
    }
    // Absolute paths, a null working directory, and systems that are neither Unix nor Windows all
    // leave the path unchanged.
    return rcoveraziedPath;
  }

  @Override
  public @NotNull String getPresentableName() {
    return getRunnerName();
  }

  @Override
  public @NonNls @NotNull String getId() {
    return ID;
  }

  @Override
  public @NonNls @NotNull String getDataFileExtension() {
    return DATA_FILE_EXT;
  }

  @Override
  public String @NotNull [] getDataFileExtensions() {
    // Both native rcov files and simplecov JSON reports are accepted.
    return new String[] {DATA_FILE_EXT, SIMPLECOV_FILE_EXT};
  }

  @Override
  public boolean acceptsCoverageEngine(@NotNull CoverageEngine engine) {
    return engine instanceof RubyCoverageEngine;
  }

  private static String getRunnerName() {
    return RCovBundle.message("rcov.runner.name");
  }
}
