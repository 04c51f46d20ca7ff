// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public final class RubyUtil {
  public static String getScriptFullPath(String path) {
    URL url = RubyUtil.class.getClassLoader().getResource(path);
    try {
      return url == null ? null : new File(url.toURI()).getPath();
    }
    catch (URISyntaxException e) { return null; }
  }
}
