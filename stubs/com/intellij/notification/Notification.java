// Stand-in for the host IDE's API.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.ArrayList;
import java.util.List;

public class Notification {
  private static final String DATA_KEY = "Notification";
  private final String myGroupId;
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  private final List<AnAction> myActions = new ArrayList<>();
  private boolean myExpired;

  public Notification(String groupId, String title, String content, NotificationType type) {
    myGroupId = groupId;
    myTitle = title;
    myContent = content;
    myType = type;
  }

  public String getGroupId() {
    return myGroupId;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getContent() {
    return myContent;
  }

  public NotificationType getType() {
    return myType;
  }

  public Notification addAction(AnAction action) {
    myActions.add(action);
    return this;
  }

  public List<AnAction> getActions() {
    return myActions;
  }

  public void expire() {
    myExpired = true;
  }

  public boolean isExpired() {
    return myExpired;
  }

  public static Notification get(AnActionEvent e) {
    return (Notification)e.getDataContext().getData(DATA_KEY);
  }

  /** A click on one of the notification's actions. */
  public static void fire(Notification notification, AnAction action) {
    action.actionPerformed(new AnActionEvent(dataId -> DATA_KEY.equals(dataId) ? notification : null));
  }
}
