package org.jetbrains.plugins.ruby.coverage;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One source file's coverage data, as SimpleCov reports it. */
public final class RCovRawFileData {
  private final String myFilePath;
  // Hits per 0-based line; null for a line that holds no code
  private final Integer[] myHits;
  private final List<BranchElement> myBranches;

  /**
   * Keeps the given array and list as they are, so later changes to them show through.
   */
  public RCovRawFileData(@NotNull String filePath, Integer @NotNull [] hits, @NotNull List<BranchElement> branches) {
    myFilePath = filePath;
    myHits = hits;
    myBranches = branches;
  }

  public @NotNull String getFilePath() {
    return myFilePath;
  }

  public int getLinesNumber() {
    return myHits.length;
  }

  /**
   * The index i is 0-based. Null means no code and 0 means uncovered; any other count counts as
   * covered.
   */
  public @NotNull RCovCoverageType getCoverage(int i) {
    if (myHits[i] == null) return RCovCoverageType.NOT_RELEVANT;
    return myHits[i] == 0 ? RCovCoverageType.UNCOVERED : RCovCoverageType.COVERED;
  }

  /**
   * A line without code reads as 0 hits, like an uncovered line; use getCoverage to tell the two
   * apart.
   */
  public int getHits(int i) {
    return myHits[i] == null ? 0 : myHits[i];
  }

  /** The first branch that starts on the 1-based line, or null. */
  public @Nullable BranchElement getBranch(int lineNumber) {
    // Only the first match is returned, so later branches that start on the same line are never
    // found here.
    for (BranchElement branch : myBranches) {
      if (branch.myLine == lineNumber) return branch;
    }
    return null;
  }

  /** A condition, such as ":if", with its branches, such as ":then", as children. */
  public static final class BranchElement {
    private final String myText;
    private final int myLine;
    private final int myHitCount;
    private final List<BranchElement> myChildren;

    public BranchElement(@NotNull String text, int line, int hitCount, @NotNull List<BranchElement> children) {
      myText = text;
      myLine = line;
      myHitCount = hitCount;
      myChildren = children;
    }

    public @NotNull String getText() {
      return myText;
    }

    public int getHitCount() {
      return myHitCount;
    }

    public @NotNull List<BranchElement> getChildren() {
      return myChildren;
    }

    /**
     * Compares exact text, so the name must keep its colon, as in ":then"; the first matching
     * child wins.
     */
    public @Nullable BranchElement getBranchByName(@NotNull String name) {
      for (BranchElement child : myChildren) {
        if (child.myText.equals(name)) return child;
      }
      return null;
    }
  }
}
