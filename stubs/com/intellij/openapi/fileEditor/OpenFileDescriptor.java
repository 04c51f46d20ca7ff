// Stand-in for the host IDE's API.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public record OpenFileDescriptor(Project project, VirtualFile file, int offset) {
}
