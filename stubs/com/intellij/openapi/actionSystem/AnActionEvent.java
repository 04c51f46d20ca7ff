// Host IDE API stand-in.
package com.intellij.openapi.actionSystem;

public record AnActionEvent(DataContext getDataContext) {
}
