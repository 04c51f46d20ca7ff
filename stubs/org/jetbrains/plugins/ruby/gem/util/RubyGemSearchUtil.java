// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.plugins.ruby.gem.GemInfo;

public final class RubyGemSearchUtil {
  public static GemInfo findGem(Module module, Sdk sdk, String name) {
    String version = sdk.gems.get(name);
    return version == null ? null : new GemInfo(name, version);
  }
}
