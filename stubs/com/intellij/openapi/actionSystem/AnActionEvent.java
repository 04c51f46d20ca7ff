// Stand-in for the host IDE's API.
package com.intellij.openapi.actionSystem;

public record AnActionEvent(DataContext getDataContext) {
}
