// Host IDE API stand-in.
package com.intellij.internal.statistic.beans;

import java.util.List;

public record MetricEvent(String eventId, List<Object> data) {
}
