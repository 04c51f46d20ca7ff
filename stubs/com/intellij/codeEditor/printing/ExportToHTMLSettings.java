// Host IDE API stand-in.
package com.intellij.codeEditor.printing;

import com.intellij.openapi.project.Project;

public class ExportToHTMLSettings {
  public String OUTPUT_DIRECTORY;
  public static ExportToHTMLSettings getInstance(Project project) { return project.getService(ExportToHTMLSettings.class); }
}
