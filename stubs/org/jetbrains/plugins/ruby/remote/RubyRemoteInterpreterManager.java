// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.remote;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkTransfer;

public class RubyRemoteInterpreterManager {
  public static RubyRemoteInterpreterManager getInstance() {
    return ApplicationManager.getApplication().getService(RubyRemoteInterpreterManager.class);
  }

  public static boolean isRemoteSdk(Sdk sdk) { return RubySdkTransfer.from(sdk) != null; }

  public void updateGemsCopy(Sdk sdk, Module module, boolean wait) {
  }
}
