// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.sdk.jruby;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.text.VersionComparatorUtil;

import java.io.File;

public final class JRubySdkUtil {
  public static boolean isJRubySDK(Sdk sdk) { return new File(sdk.getHomePath()).getName().startsWith("jruby"); }
  public static boolean isJRubyGreaterThan17(Sdk sdk) { return VersionComparatorUtil.compare(sdk.getVersionString(), "1.7") > 0; }
}
