// Stand-in for the host IDE's API.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  Object getData(String dataId);
}
