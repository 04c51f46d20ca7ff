// Host IDE API stand-in.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class FileEditorManager {
  private final List<OpenFileDescriptor> myOpened = new ArrayList<>();

  public static FileEditorManager getInstance(Project project) { return project.getService(FileEditorManager.class); }

  public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    myOpened.add(descriptor);
    // Records the request and opens nothing, so no editor is returned.
    return null;
  }

  public List<OpenFileDescriptor> getOpened() { return myOpened; }
}
