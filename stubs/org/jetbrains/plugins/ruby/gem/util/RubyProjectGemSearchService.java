// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.module.Module;

import org.jetbrains.plugins.ruby.gem.GemInfo;

public final class RubyProjectGemSearchService {
  public static final Companion Companion = new Companion();

  public static final class Companion {
    public GemInfo findGem(Module module, String name) {
      String version = module.gems.get(name);
      return version == null ? null : new GemInfo(name, version);
    }
  }
}
