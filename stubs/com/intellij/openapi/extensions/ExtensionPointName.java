// Host IDE API stand-in.
package com.intellij.openapi.extensions;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public final class ExtensionPointName<T> {
  private final String myNamespace;
  private final String myName;

  private ExtensionPointName(String qualifiedName) {
    int dot = qualifiedName.lastIndexOf('.');
    myNamespace = qualifiedName.substring(0, dot);
    myName = qualifiedName.substring(dot + 1);
  }

  public static <T> ExtensionPointName<T> create(String qualifiedName) { return new ExtensionPointName<>(qualifiedName); }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    List<T> extensions = new ArrayList<>();
    try {
      for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/plugin.xml"))) {
        for (Object group : new SAXBuilder().build(url).getRootElement().getChildren("extensions")) {
          if (!myNamespace.equals(((Element)group).getAttributeValue("defaultExtensionNs"))) continue;
          for (Object extension : ((Element)group).getChildren(myName)) {
            String className = ((Element)extension).getAttributeValue("implementation");
            extensions.add((T)Class.forName(className).getDeclaredConstructor().newInstance());
          }
        }
      }
    }
    catch (Exception e) { throw new IllegalStateException(e); }
    return extensions;
  }
}
