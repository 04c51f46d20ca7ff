package org.jetbrains.plugins.ruby.coverage;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

import static org.jetbrains.plugins.ruby.coverage.run.RubyCoverageRunConfigurationExtension.SIMPLECOV_GEM_NAME;

public final class RubyCoverageUtil {
  /** The data marks the 0-based line as holding no code. */
  public static boolean isMostLikelyNonSrcCode(int i, @NotNull RCovRawFileData file) {
    // The index i is 0-based, and only lines the data marks as null count as non-code.
    return file.getCoverage(i) == RCovCoverageType.NOT_RELEVANT;
  }

  /**
   * For each 0-based line, whether it holds code: blank lines, comments and {@code =begin}/{@code =end} blocks don't.
   * Null when the file can't be read.
   */
  public static boolean @Nullable [] determineSrcCodeLines(@NotNull File file) {
    final List<String> lines;
    try {
      lines = Files.readAllLines(file.toPath());
    }
    catch (IOException e) {
      return null;
    }
    final boolean[] srcCodeLines = new boolean[lines.size()];
    boolean inBlockComment = false;
    for (int i = 0; i < srcCodeLines.length; i++) {
      final String line = lines.get(i);
      // Only "=begin" at column 0 opens a block, since the untrimmed line is tested. It is set
      // before the check so the =begin line itself is not code.
      if (line.startsWith("=begin")) inBlockComment = true;
      final String text = line.trim();
      // Trimming lets an indented "  z" count as code and an indented "  # c" count as a comment.
      srcCodeLines[i] = !inBlockComment && !text.isEmpty() && !text.startsWith("#");
      // Cleared after the check, so the =end line also counts as non-code. For "# c, x = 1, blank,
      // =begin, y, =end,   z" the code lines are 1 and 6.
      if (line.startsWith("=end")) inBlockComment = false;
    }
    return srcCodeLines;
  }

  /** Looks for simplecov among the module's gems, then the SDK's. */
  public static boolean isSimplecovGemPresent(@NotNull AbstractRubyRunConfiguration<?> configuration, @Nullable Module module,
                                              @NotNull Sdk sdk) {
    // && binds tighter than ||, so the module's gems are searched only when there is a module. The
    // SDK search runs whenever that finds nothing, even with a null module.
    return module != null && RubyProjectGemSearchService.Companion.findGem(module, SIMPLECOV_GEM_NAME) != null ||
           RubyGemSearchUtil.findGem(module, sdk, SIMPLECOV_GEM_NAME) != null;
  }
}
