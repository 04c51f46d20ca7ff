// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.gem;

public record GemInfo(String name, String version) {
  public String getVersion() { return version; }
}
