// Host IDE API stand-in.
package com.intellij.coverage;

public record CoverageSuitesBundle(CoverageSuite... getSuites) {
}
