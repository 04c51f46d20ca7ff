// Host IDE API stand-in.
package com.intellij.openapi.components;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ComponentManager {
  private final Map<Class<?>, Object> myServices = new HashMap<>();

  /**
   * Builds any class on first request; the platform serves registered services only.
   */
  public <T> T getService(Class<T> serviceClass) {
    Object service = myServices.get(serviceClass);
    if (service == null) {
      try {
        Constructor<?> constructor = serviceClass.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        service = constructor.getParameterCount() == 0 ? constructor.newInstance() : constructor.newInstance(this);
      }
      catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
      myServices.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }
}
