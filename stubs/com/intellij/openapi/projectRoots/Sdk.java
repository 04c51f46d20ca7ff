// Host IDE API stand-in.
package com.intellij.openapi.projectRoots;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkTransfer;

public class Sdk {
  private final String myName;
  private final String myHomePath;
  private final String myVersionString;
  public final Map<String, String> gems = new HashMap<>();
  /**
   * Set directly here, whereas the platform Sdk exposes its additional data through
   * getSdkAdditionalData.
   */
  public RubySdkAdditionalData additionalData;
  public RubySdkTransfer transfer;

  public Sdk(String name, String homePath, String versionString) {
    myName = name;
    myHomePath = homePath;
    myVersionString = versionString;
  }

  public String getName() { return myName; }
  public String getHomePath() { return myHomePath; }
  public String getVersionString() { return myVersionString; }
}
