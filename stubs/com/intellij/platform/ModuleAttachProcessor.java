// Host IDE API stand-in.
package com.intellij.platform;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public final class ModuleAttachProcessor {
  public static Module getPrimaryModule(Project project) { return project.getModules().isEmpty() ? null : project.getModules().get(0); }
}
