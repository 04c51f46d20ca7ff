// Host IDE API stand-in.
package com.intellij.codeInspection.export;

import com.intellij.openapi.project.Project;

/** The dialog that asks where to write a report; there is no window here. */
public class ExportToHTMLDialog {
  public ExportToHTMLDialog(Project project) {
  }
}
