package org.jetbrains.plugins.ruby.coverage;

/** A line's coverage as read from the data, with the line status it gives (0 none, 1 partial, 2 full). */
public enum RCovCoverageType {
  /**
   * Shares status 0 with UNCOVERED, so compare the constants, not the status, to tell them apart.
   */
  NOT_RELEVANT(0),
  UNCOVERED(0),
  COVERED(2);

  public final int status;

  RCovCoverageType(int status) {
    this.status = status;
  }
}
