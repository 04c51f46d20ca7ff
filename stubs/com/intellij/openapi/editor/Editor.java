// Host IDE API stand-in.
package com.intellij.openapi.editor;

public interface Editor {
}
