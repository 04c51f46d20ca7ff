// Host IDE API stand-in.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

public abstract class RunConfigurationBase {
  private final Project myProject;
  private final String myName;
  private final Map<Key<?>, Object> myUserData = new HashMap<>();

  protected RunConfigurationBase(Project project, String name) {
    myProject = project;
    myName = name;
  }

  public Project getProject() { return myProject; }
  public String getName() { return myName; }

  @SuppressWarnings("unchecked")
  public <T> T getCopyableUserData(Key<T> key) { return (T)myUserData.get(key); }
  public <T> void putCopyableUserData(Key<T> key, T value) { myUserData.put(key, value); }
}
