// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.ui;

import com.intellij.openapi.projectRoots.Sdk;

public final class RubySdkRenderer {
  public static String getSdkText(Sdk sdk) { return sdk.getName() + " (" + sdk.getVersionString() + ")"; }
}
