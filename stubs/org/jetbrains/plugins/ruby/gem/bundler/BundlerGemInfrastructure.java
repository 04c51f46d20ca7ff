// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Objects;

public final class BundlerGemInfrastructure {
  /** Gems count as missing until bundle install has written Gemfile.lock beside the Gemfile. */
  public static boolean hasMissingGems(VirtualFile gemfile) {
    return gemfile != null && !new File(Objects.requireNonNull(gemfile.getParent()).getPath(), "Gemfile.lock").isFile();
  }
}
