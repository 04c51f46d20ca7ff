// Host IDE API stand-in.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Project extends ComponentManager {
  private final String myName;
  private final VirtualFile myBaseDir;
  private final List<Module> myModules = new ArrayList<>();

  public Project(String name, String basePath) {
    myName = name;
    myBaseDir = new VirtualFile(new File(basePath));
  }

  public String getName() { return myName; }
  public VirtualFile getBaseDir() { return myBaseDir; }
  /**
   * A mutable list kept on the project; the platform lists modules through ModuleManager.
   */
  public List<Module> getModules() { return myModules; }
}
