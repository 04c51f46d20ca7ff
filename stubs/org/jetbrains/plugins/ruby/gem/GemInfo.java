// Stand-in for the host IDE's API.
package org.jetbrains.plugins.ruby.gem;

public record GemInfo(String name, String version) {
  public String getVersion() {
    return version;
  }
}
