// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public final class BundlerUtil {
  public static RFile getGemfilePsiFile(Module module) {
    if (module == null) return null;
    File gemfile = new File(module.getContentRoot().getPath(), "Gemfile");
    return gemfile.isFile() ? new RFile(new VirtualFile(gemfile)) : null;
  }

  public static boolean isGemMentioned(RFile gemfile, Sdk sdk, String gemName) {
    return Pattern.compile("^\\s*gem\\s*\\(?\\s*['\"]" + Pattern.quote(gemName) + "['\"]", Pattern.MULTILINE).matcher(read(gemfile)).find();
  }

  public static int addGemToGemfile(RFile gemfile, String gemName, String group, String version) {
    String text = read(gemfile);
    String line = "  gem '" + gemName + "'\n";
    Matcher block = Pattern.compile("^\\s*group\\b.*:" + group + "\\b.*\\bdo\\s*\\n", Pattern.MULTILINE).matcher(text);
    int offset;
    if (block.find()) {
      offset = block.end();
      text = text.substring(0, offset) + line + text.substring(offset);
    }
    else {
      text += "\ngroup :" + group + " do\n";
      offset = text.length();
      text += line + "end\n";
    }
    try {
      Files.writeString(path(gemfile), text);
    }
    catch (IOException e) { throw new UncheckedIOException(e); }
    return offset;
  }

  private static String read(RFile gemfile) {
    try {
      return Files.readString(path(gemfile));
    }
    catch (IOException e) { throw new UncheckedIOException(e); }
  }

  private static Path path(RFile gemfile) { return Path.of(Objects.requireNonNull(gemfile.getVirtualFile()).getPath()); }
}
