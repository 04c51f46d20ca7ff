// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

public class RModuleUtil {
  public static RModuleUtil getInstance() { return ApplicationManager.getApplication().getService(RModuleUtil.class); }

  public Module getModuleWithRubySupport(Project project) {
    return project.getModules().stream().filter(m -> m.getSdk() != null).findFirst().orElse(null);
  }

  public Sdk findRubySdkForModule(Module module) { return module == null ? null : module.getSdk(); }
  public Module getModule(DataContext dataContext) { return (Module)dataContext.getData("module"); }
  public VirtualFile getFirstContentRoot(Module module) { return module.getContentRoot(); }
  public boolean isMultiProject(Project project) { return project.getModules().size() > 1; }
}
