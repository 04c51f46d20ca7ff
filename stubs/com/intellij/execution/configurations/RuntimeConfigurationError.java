// Stand-in for the host IDE's API.
package com.intellij.execution.configurations;

public class RuntimeConfigurationError extends Exception {
  public RuntimeConfigurationError(String message) {
    super(message);
  }
}
