// Host IDE API stand-in.
package org.jetbrains.annotations;

import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.*;

@Target({METHOD, FIELD, PARAMETER, LOCAL_VARIABLE, TYPE_USE})
public @interface Nullable {
}
