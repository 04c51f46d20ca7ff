// Host IDE API stand-in.
package com.intellij.execution;

public class CantRunException extends ExecutionException {
  public CantRunException(String message) { super(message); }

  public static class CustomProcessedCantRunException extends CantRunException {
    public CustomProcessedCantRunException() { super(null); }
  }
}
