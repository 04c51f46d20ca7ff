// Host IDE API stand-in.
package com.intellij.notification;

import java.util.ArrayList;
import java.util.List;

public interface Notifications {
  final class Bus {
    public static final List<Notification> SHOWN = new ArrayList<>();

    /**
     * Records and prints the notification instead of showing a balloon.
     */
    public static void notify(Notification notification) {
      SHOWN.add(notification);
      System.err.println(notification.title + ": " + notification.content);
    }
  }
}
