// Host IDE API stand-in.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public record OpenFileDescriptor(Project project, VirtualFile file, int offset) {
}
