/*
 * Parses a SimpleCov result-set JSON file into per-file line hits and branch trees. deserialize
 * walks each top-level command entry and its "coverage" object, and hands each file path and value
 * to readFile. readFile accepts either a bare hits array or an object with "lines" and optional
 * "branches". createBranch reads the type and start line from each branch key, and a condition's
 * hit count is the sum of its branches' hits. A missing file, a read error or data of the wrong
 * shape is logged and reported, and the result is null.
 */
package org.jetbrains.plugins.ruby.coverage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.coverage.CoverageLoadErrorReporter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads SimpleCov's JSON: {@code {command: {"coverage": {path: {"lines": [...], "branches": {...}}}}}}, or {@code path: [...]}. */
public final class RubyCoverageDeserializationService {
  private static final Logger LOG = Logger.getInstance(RubyCoverageDeserializationService.class);

  public static @NotNull RubyCoverageDeserializationService getInstance() {
    return ApplicationManager.getApplication().getService(RubyCoverageDeserializationService.class);
  }

  /** The files of the data, or null after telling the reporter why they can't be read. */
  public @Nullable List<RCovRawFileData> deserialize(@NotNull String path, @NotNull CoverageLoadErrorReporter reporter) {
    // Only a catch block sets this, because a successful read returns from inside the try.
    String error;
    try (Reader reader = Files.newBufferedReader(Path.of(path))) {
      final List<RCovRawFileData> files = new ArrayList<>();
      // Each top-level key names a command, and the files of all commands go into one list, so a
      // path found under two commands is added twice.
      for (Map.Entry<String, JsonElement> command : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
        for (Map.Entry<String, JsonElement> entry : command.getValue().getAsJsonObject().getAsJsonObject("coverage").entrySet()) {
          // Gson's getAsJsonObject throws a runtime exception when "coverage" is not an object;
          // the second catch below turns that into a reported error.
          files.add(readFile(entry.getKey(), entry.getValue()));
        }
      }
      return files;
    }
    catch (NoSuchFileException e) {
      // A missing file gets its own message; every other failure falls through to the general
      // message below.
      error = "Coverage data file not found: " + path;
    }
    catch (IOException | RuntimeException e) {
      // Gson reports malformed or misshapen data with runtime exceptions
      error = "Cannot read coverage data from " + path + ": " + e;
    }
    LOG.warn(error);
    reporter.reportError(error);
    return null;
  }

  /**
   * Builds one file's data from either layout. The object layout can hold branches; the bare-array
   * layout has none.
   */
  private static @NotNull RCovRawFileData readFile(@NotNull String path, @NotNull JsonElement data) {
    // In the older layout the file's value is the hits array itself; in the newer one the array
    // sits under "lines".
    final JsonArray lines = data.isJsonArray() ? data.getAsJsonArray() : data.getAsJsonObject().getAsJsonArray("lines");
    final Integer[] hits = new Integer[lines.size()];
    for (int i = 0; i < hits.length; i++) {
      // A JSON null marks a line that holds no code. For example, [1, null, 0] gives hits {1,
      // null, 0}, which read as COVERED, NOT_RELEVANT and UNCOVERED.
      hits[i] = lines.get(i).isJsonNull() ? null : lines.get(i).getAsInt();
    }
    final List<RCovRawFileData.BranchElement> branches = new ArrayList<>();
    // When "branches" is absent, conditions is null and the branch list stays empty.
    final JsonObject conditions = data.isJsonObject() ? data.getAsJsonObject().getAsJsonObject("branches") : null;
    if (conditions != null) {
      for (Map.Entry<String, JsonElement> condition : conditions.entrySet()) {
        final List<RCovRawFileData.BranchElement> children = new ArrayList<>();
        // The condition's hits are the sum of its branches' hits, so {":then": 1, ":else": 0}
        // gives the ":if" condition 1.
        int conditionHits = 0;
        for (Map.Entry<String, JsonElement> branch : condition.getValue().getAsJsonObject().entrySet()) {
          children.add(createBranch(branch.getKey(), branch.getValue().getAsInt(), List.of()));
          conditionHits += branch.getValue().getAsInt();
        }
        branches.add(createBranch(condition.getKey(), conditionHits, children));
      }
    }
    return new RCovRawFileData(path, hits, branches);
  }

  /** A key such as "[:if, 0, 3, 2, 7, 5]" holds the type, an id, then the start line and column and the end line and column. */
  private static @NotNull RCovRawFileData.BranchElement createBranch(@NotNull String key, int hits,
                                                                     @NotNull List<RCovRawFileData.BranchElement> children) {
    // Strips the brackets and splits on commas with optional spaces, so "[:if, 0, 3, 2, 7, 5]"
    // gives ":if" as parts[0] and 3 as parts[2], the start line.
    final String[] parts = key.substring(1, key.length() - 1).split(",\\s*");
    return new RCovRawFileData.BranchElement(parts[0], Integer.parseInt(parts[2]), hits, children);
  }
}
