// Host IDE API stand-in.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RWhenCase extends RPsiElement {
  RPsiElement getCaseExpression();
}
