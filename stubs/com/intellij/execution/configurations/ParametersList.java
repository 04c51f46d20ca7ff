// Host IDE API stand-in.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParametersList {
  private final List<String> myParameters = new ArrayList<>();
  private final List<ParamsGroup> myGroups = new ArrayList<>();

  public void addAll(String... parameters) { myParameters.addAll(Arrays.asList(parameters)); }
  public ParamsGroup addParamsGroup(String id) { return addParamsGroupAt(myGroups.size(), id); }

  /**
   * The id is dropped in this stub, so groups can't be looked up by it as IntelliJ allows.
   */
  public ParamsGroup addParamsGroupAt(int index, String id) {
    ParamsGroup group = new ParamsGroup();
    myGroups.add(index, group);
    return group;
  }

  public List<String> getList() {
    List<String> list = new ArrayList<>(myParameters);
    for (ParamsGroup group : myGroups) { list.addAll(group.myParameters); }
    return list;
  }

  public static class ParamsGroup {
    private final List<String> myParameters = new ArrayList<>();

    public void addParameters(String... parameters) { myParameters.addAll(Arrays.asList(parameters)); }
  }
}
