// Host IDE API stand-in.
package com.intellij.openapi.diagnostic;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String name) { myLogger = java.util.logging.Logger.getLogger(name); }

  public static Logger getInstance(Class<?> aClass) { return new Logger(aClass.getName()); }
  public void warn(String message) { myLogger.warning(message); }

  public boolean assertTrue(boolean value) {
    if (!value) myLogger.severe("Assertion failed");
    return value;
  }
}
