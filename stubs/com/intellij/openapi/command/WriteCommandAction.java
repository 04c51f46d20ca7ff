// Host IDE API stand-in.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public final class WriteCommandAction {
  /**
   * Runs the runnable directly, with no write lock and no undoable command.
   */
  public static void runWriteCommandAction(Project project, String commandName, String groupId,
                                          Runnable runnable) { runnable.run(); }
}
