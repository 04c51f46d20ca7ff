// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RCaseStatement extends RPsiElement {
  List<RWhenCase> getCases();
}
