// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class GemInstallUtil {
  /** The install requests made, oldest first; there is no gem server to install from here. */
  public static final List<Pair<List<GemDependency>, GemInstallCommandOptions>> REQUESTS = new ArrayList<>();

  public static void installGemsInBackground(Sdk sdk, Module module, List<GemDependency> gems,
                                             GemInstallCommandOptions commandOptions,
                                             GemInstallProcessOptions processOptions) { REQUESTS.add(new Pair<>(gems, commandOptions)); }
}
