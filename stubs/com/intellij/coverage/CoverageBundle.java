// Host IDE API stand-in.
package com.intellij.coverage;

import java.text.MessageFormat;
import java.util.Map;

public final class CoverageBundle {
  private static final Map<String, String> MESSAGES = Map.of("hits.title", "Hits: {0}");

  /**
   * Knows only the hits.title key; the IntelliJ bundle holds many more.
   */
  public static String message(String key, Object... params) { return MessageFormat.format(MESSAGES.get(key), params); }
}
