// Host IDE API stand-in.
package com.intellij.openapi.extensions;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Finds the extensions registered in each META-INF/plugin.xml on the class path; one instance a class.
 */
public final class ExtensionPointName<T> {
  private static final Map<String, Object> ourInstances = new HashMap<>();
  private final String myNamespace;
  private final String myName;

  private ExtensionPointName(String qualifiedName) {
    int dot = qualifiedName.lastIndexOf('.');
    myNamespace = qualifiedName.substring(0, dot);
    myName = qualifiedName.substring(dot + 1);
  }

  public static <T> ExtensionPointName<T> create(String qualifiedName) { return new ExtensionPointName<>(qualifiedName); }

  @SuppressWarnings("unchecked")
  public synchronized List<T> getExtensionList() {
    List<T> extensions = new ArrayList<>();
    try {
      for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/plugin.xml"))) {
        for (Object group : new SAXBuilder().build(url).getRootElement().getChildren("extensions")) {
          if (!myNamespace.equals(((Element)group).getAttributeValue("defaultExtensionNs"))) continue;
          for (Object extension : ((Element)group).getChildren(myName)) {
            String className = ((Element)extension).getAttributeValue("implementation");
            Object instance = ourInstances.get(className);
            if (instance == null) {
              instance = Class.forName(className).getDeclaredConstructor().newInstance();
              ourInstances.put(className, instance);
            }
            extensions.add((T)instance);
          }
        }
      }
    }
    catch (Exception e) { throw new IllegalStateException(e); }
    return extensions;
  }
}
