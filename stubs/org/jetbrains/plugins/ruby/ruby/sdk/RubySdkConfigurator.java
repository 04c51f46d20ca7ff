// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;

public class RubySdkConfigurator<T extends RubySdkAdditionalData> {
  private final T myData;

  private RubySdkConfigurator(T data) { myData = data; }

  @SuppressWarnings("unchecked")
  public static <T extends RubySdkAdditionalData> RubySdkConfigurator<T> from(Sdk sdk) {
    return sdk == null || sdk.additionalData == null ? null : new RubySdkConfigurator<>((T)sdk.additionalData);
  }

  public boolean supportsGenericCoverageRunning() { return myData.supportsGenericCoverageRunning(); }
}
