// Host IDE API stand-in.
package com.intellij.codeInspection.export;

import com.intellij.openapi.project.Project;

public class ExportToHTMLDialog {
  public ExportToHTMLDialog(Project project) {
  }
}
