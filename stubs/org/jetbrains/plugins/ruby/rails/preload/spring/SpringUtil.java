// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.rails.preload.spring;

import java.util.Map;

public final class SpringUtil {
  public static void disableSpring(Map<String, String> env) { env.put("DISABLE_SPRING", "1"); }
}
