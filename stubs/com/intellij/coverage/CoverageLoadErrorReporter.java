// Host IDE API stand-in.
package com.intellij.coverage;

public interface CoverageLoadErrorReporter {
  void reportError(String message);
}
