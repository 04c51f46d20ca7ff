// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

public final class RubySdkUtil {
  public static String convertToRemote(Sdk sdk, Module module, String localPath) { return localPath; }
}
