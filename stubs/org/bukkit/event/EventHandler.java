// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {

    EventPriority priority() default EventPriority.NORMAL;

    /** Whether the handler is passed over once another one has cancelled the event. */
    boolean ignoreCancelled() default false;
}
