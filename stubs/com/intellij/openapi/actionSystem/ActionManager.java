// Host IDE API stand-in.
package com.intellij.openapi.actionSystem;

import java.util.HashMap;
import java.util.Map;

public class ActionManager {
  private static final ActionManager ourInstance = new ActionManager();
  private final Map<String, AnAction> myActions = new HashMap<>();

  public static ActionManager getInstance() { return ourInstance; }
  /**
   * Finds only actions given to registerAction; actions declared in plugin.xml are not loaded,
   * unlike the platform.
   */
  public AnAction getAction(String id) { return myActions.get(id); }
  public void registerAction(String id, AnAction action) { myActions.put(id, action); }
}
