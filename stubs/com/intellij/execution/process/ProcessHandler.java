// Host IDE API stand-in.
package com.intellij.execution.process;

import java.util.ArrayList;
import java.util.List;

public class ProcessHandler {
  private final Process myProcess;
  private final List<Runnable> myTerminationListeners = new ArrayList<>();

  public ProcessHandler(Process process) { myProcess = process; }
  public void addProcessListener(Runnable onTerminated) { myTerminationListeners.add(onTerminated); }

  public int waitFor() throws InterruptedException {
    int exitCode = myProcess.waitFor();
    // Listeners fire only inside waitFor, not when the process ends.
    myTerminationListeners.forEach(Runnable::run);
    return exitCode;
  }
}
