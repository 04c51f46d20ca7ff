// Stand-in for the host IDE's API.
package com.intellij.coverage;

public record CoverageSuitesBundle(CoverageSuite... getSuites) {
}
