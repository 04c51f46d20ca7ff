// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;

/** Moves files between this machine and a remote SDK's. */
public record RubySdkTransfer(String tmpPath, String fileSeparator) {
  public static RubySdkTransfer from(Sdk sdk) { return sdk.transfer; }

  public String getTmpPath() { return tmpPath; }

  public String getFileSeparator() { return fileSeparator; }
}
