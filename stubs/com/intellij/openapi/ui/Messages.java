// Host IDE API stand-in.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

public final class Messages {
  /**
   * Prints to standard error; no modal dialog appears.
   */
  public static void showWarningDialog(Project project, String message, String title) { System.err.println(title + ": " + message); }
}
