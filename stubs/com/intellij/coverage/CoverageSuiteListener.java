// Host IDE API stand-in.
package com.intellij.coverage;

public interface CoverageSuiteListener {
  void coverageGathered(CoverageSuite suite);
}
