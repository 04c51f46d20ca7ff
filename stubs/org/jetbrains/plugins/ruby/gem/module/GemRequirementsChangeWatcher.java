// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public class GemRequirementsChangeWatcher {
  private final List<VirtualFile> myFilesToScan = new ArrayList<>();

  public static GemRequirementsChangeWatcher getInstance(Module module) { return module.getService(GemRequirementsChangeWatcher.class); }
  public void addFileScan(VirtualFile file) { myFilesToScan.add(file); }
  public List<VirtualFile> getFilesToScan() { return myFilesToScan; }
}
