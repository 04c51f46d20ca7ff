// Host IDE API stand-in.
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.internal.statistic.beans.MetricEvent;

import java.util.List;

public record EventId3<T1, T2, T3>(String eventId) {
  public MetricEvent metric(T1 value1, T2 value2, T3 value3) { return new MetricEvent(eventId, List.of(value1, value2, value3)); }
}
