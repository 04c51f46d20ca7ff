// Host IDE API stand-in.
package com.intellij.execution.configurations;

public interface ConfigurationType {
  String getId();
}
