// Stand-in for the host IDE's API.
package com.intellij.notification;

import java.util.ArrayList;
import java.util.List;

public interface Notifications {
  final class Bus {
    /** The notifications shown, oldest first. */
    public static final List<Notification> SHOWN = new ArrayList<>();

    public static void notify(Notification notification) {
      SHOWN.add(notification);
      System.err.println(notification.getTitle() + ": " + notification.getContent());
    }
  }
}
