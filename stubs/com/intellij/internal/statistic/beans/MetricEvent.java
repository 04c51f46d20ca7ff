// Stand-in for the host IDE's API.
package com.intellij.internal.statistic.beans;

import java.util.List;

public record MetricEvent(String eventId, List<Object> data) {
}
