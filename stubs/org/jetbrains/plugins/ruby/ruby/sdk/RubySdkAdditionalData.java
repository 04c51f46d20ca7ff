// Stand-in for the host IDE's API.
package org.jetbrains.plugins.ruby.ruby.sdk;

public record RubySdkAdditionalData(boolean supportsGenericCoverageRunning) {
}
