// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.utils;

import java.util.Map;

public final class OSUtil {
  public static void appendToEnvVariable(String name, String value, Map<String, String> env,
                                         String separator) {
    String old = env.get(name);
    env.put(name, old == null || old.isEmpty() ? value : old + separator + value);
  }
}
