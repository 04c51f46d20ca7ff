// Stand-in for the host IDE's API.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RCaseStatement extends RPsiElement {
  List<RWhenCase> getCases();
}
