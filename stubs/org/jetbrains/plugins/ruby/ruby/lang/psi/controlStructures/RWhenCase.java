// Stand-in for the host IDE's API.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RWhenCase extends RPsiElement {
  RPsiElement getCaseExpression();
}
