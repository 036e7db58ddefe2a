/*
 * Stand-in for PermissionsDispatcher's runtime library (permissions.dispatcher), which no registry
 * serves. Written from this app's call sites only. Its annotation processor does not run here: the
 * app keeps its dispatcher class by hand, so these annotations only mark the code.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that may run only once the given permissions are granted. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}
