// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.sdk;

public record RubySdkAdditionalData(boolean supportsGenericCoverageRunning) {
}
