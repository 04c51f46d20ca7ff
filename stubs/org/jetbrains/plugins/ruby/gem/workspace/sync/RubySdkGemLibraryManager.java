// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem.workspace.sync;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;

import java.io.IOException;

public class RubySdkGemLibraryManager {
  private static final Logger LOG = Logger.getInstance(RubySdkGemLibraryManager.class);

  public static RubySdkGemLibraryManager getInstance() {
    return ApplicationManager.getApplication().getService(RubySdkGemLibraryManager.class);
  }

  public void refreshRoots(Sdk sdk) {
    try {
      Process process = new ProcessBuilder(sdk.getHomePath(), "-e", "Gem::Specification.latest_specs(true).each { |s| puts \"#{s.name} #{s.version}\" }").start();
      String output = new String(process.getInputStream().readAllBytes());
      sdk.gems.clear();
      for (String line : output.split("\n")) {
        String[] gem = line.split(" ");
        if (gem.length == 2) sdk.gems.put(gem[0], gem[1]);
      }
    }
    catch (IOException e) { LOG.warn("Cannot read the gems of " + sdk.getHomePath() + ": " + e.getMessage()); }
  }
}
