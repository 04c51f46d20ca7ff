/*
 * Formats the localized text stored under a key in the messages.RCovBundle resource bundle,
 * filling MessageFormat placeholders such as {0} from the parameters.
 */
package org.jetbrains.plugins.ruby.coverage;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public final class RCovBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.RCovBundle");

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    return MessageFormat.format(BUNDLE.getString(key), params);
  }
}
