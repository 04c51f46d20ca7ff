// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;

public record RubySdkTransfer(String tmpPath, String fileSeparator) {
  public static RubySdkTransfer from(Sdk sdk) { return sdk.transfer; }
  public String getTmpPath() { return tmpPath; }
  public String getFileSeparator() { return fileSeparator; }
}
