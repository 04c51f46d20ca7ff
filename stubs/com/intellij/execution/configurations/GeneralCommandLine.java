// Host IDE API stand-in.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
  private final String myExePath;
  private final ParametersList myParameters = new ParametersList();
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();
  private String myWorkDirectory;

  public GeneralCommandLine(String exePath, String... parameters) {
    myExePath = exePath;
    myParameters.addAll(parameters);
  }

  public ParametersList getParametersList() { return myParameters; }
  public Map<String, String> getEnvironment() { return myEnvironment; }
  public void setWorkDirectory(String path) { myWorkDirectory = path; }

  public Process createProcess() throws ExecutionException {
    List<String> command = new ArrayList<>();
    command.add(myExePath);
    command.addAll(myParameters.getList());
    // The child shares this JVM's standard streams here; IntelliJ's command line gives pipes for a
    // process handler to read.
    ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
    if (myWorkDirectory != null) builder.directory(new File(myWorkDirectory));
    myEnvironment.forEach((name, value) -> {
      if (value != null) builder.environment().put(name, value);
    });
    try {
      return builder.start();
    }
    catch (IOException e) { throw new ExecutionException(e.getMessage()); }
  }
}
