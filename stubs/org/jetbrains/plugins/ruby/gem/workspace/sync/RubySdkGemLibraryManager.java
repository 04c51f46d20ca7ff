// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem.workspace.sync;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.text.VersionComparatorUtil;

import java.io.IOException;

public class RubySdkGemLibraryManager {
  private static final Logger LOG = Logger.getInstance(RubySdkGemLibraryManager.class);

  public static RubySdkGemLibraryManager getInstance() {
    return ApplicationManager.getApplication().getService(RubySdkGemLibraryManager.class);
  }

  /** Reads the SDK's installed gems, the newest version of each, from its ruby. */
  public void refreshRoots(Sdk sdk) {
    try {
      Process process = new ProcessBuilder(sdk.getHomePath(), "-e", "Gem::Specification.each { |s| puts \"#{s.name} #{s.version}\" }").start();
      String output = new String(process.getInputStream().readAllBytes());
      sdk.gems.clear();
      for (String line : output.split("\n")) {
        String[] gem = line.split(" ");
        if (gem.length == 2) sdk.gems.merge(gem[0], gem[1], (a, b) -> VersionComparatorUtil.compare(a, b) >= 0 ? a : b);
      }
    }
    catch (IOException e) { LOG.warn("Cannot read the gems of " + sdk.getHomePath() + ": " + e.getMessage()); }
  }
}
