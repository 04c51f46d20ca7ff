// Host IDE API stand-in.
package com.intellij.execution;

public interface Location {
}
