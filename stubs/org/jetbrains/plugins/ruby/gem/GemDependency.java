// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem;

import java.util.List;

public record GemDependency(String name) {
  public static List<GemDependency> anyAsList(String name) { return List.of(new GemDependency(name)); }
}
