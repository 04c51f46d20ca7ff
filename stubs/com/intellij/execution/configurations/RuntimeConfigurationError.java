// Host IDE API stand-in.
package com.intellij.execution.configurations;

public class RuntimeConfigurationError extends Exception {
  public RuntimeConfigurationError(String message) { super(message); }
}
