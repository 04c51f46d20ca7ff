// Host IDE API stand-in.
package com.intellij.openapi.util;

import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.*;

public final class NlsContexts {
  @Target({PARAMETER, TYPE_USE})
  public @interface NotificationTitle {
  }

  @Target({PARAMETER, TYPE_USE})
  public @interface NotificationContent {
  }
}
