package org.jetbrains.plugins.ruby.coverage.run;

import org.jetbrains.annotations.NotNull;

/** Comma-separated file patterns, {@code /.../} for a regexp, that include files in coverage or exclude them from it. */
public final class RCovPattern {
  private final String myRegexps;
  private final boolean myIncluded;

  /**
   * The text is kept as entered; it is not split or checked here.
   */
  public RCovPattern(@NotNull String regexps, boolean included) {
    myRegexps = regexps;
    myIncluded = included;
  }

  public @NotNull String getRegexps() {
    return myRegexps;
  }

  public boolean isIncluded() {
    return myIncluded;
  }
}
