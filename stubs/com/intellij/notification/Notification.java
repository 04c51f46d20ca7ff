// Host IDE API stand-in.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.ArrayList;
import java.util.List;

public class Notification {
  private static final String DATA_KEY = "Notification";
  public final String groupId;
  public final String title;
  public final String content;
  public final NotificationType type;
  public final List<AnAction> actions = new ArrayList<>();
  public boolean expired;

  public Notification(String groupId, String title, String content, NotificationType type) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
    this.type = type;
  }

  public Notification addAction(AnAction action) {
    actions.add(action);
    return this;
  }

  /**
   * Only sets the flag; the platform also hides the balloon already shown.
   */
  public void expire() { expired = true; }
  public static Notification get(AnActionEvent e) { return (Notification)e.getDataContext().getData(DATA_KEY); }

  public static void fire(Notification notification, AnAction action) {
    action.actionPerformed(new AnActionEvent(dataId -> DATA_KEY.equals(dataId) ? notification : null));
  }
}
