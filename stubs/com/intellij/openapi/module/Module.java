// Host IDE API stand-in.
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Module extends ComponentManager {
  private final String myName;
  private final Project myProject;
  private final Sdk mySdk;
  private final VirtualFile myContentRoot;
  private boolean myDisposed;
  public final Map<String, String> gems = new HashMap<>();

  public Module(String name, Project project, Sdk sdk, String contentRoot) {
    myName = name;
    myProject = project;
    mySdk = sdk;
    myContentRoot = new VirtualFile(new File(contentRoot));
    // Registers itself in the project's list; platform modules come from the module manager
    // instead.
    project.getModules().add(this);
  }

  public String getName() { return myName; }
  public Project getProject() { return myProject; }
  public Sdk getSdk() { return mySdk; }
  public VirtualFile getContentRoot() { return myContentRoot; }
  public VirtualFile getModuleFile() { return new VirtualFile(new File(myContentRoot.getPath(), ".idea/" + myName + ".iml")); }
  public boolean isDisposed() { return myDisposed; }
  public void dispose() { myDisposed = true; }
}
