// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.rails.nameConventions;

import com.intellij.openapi.vfs.VirtualFile;

public final class ViewsConventions {
  public static boolean isValidRubyBasedViewTemplate(VirtualFile file) { return file.getName().matches(".+\\.(erb|haml|slim)"); }
}
