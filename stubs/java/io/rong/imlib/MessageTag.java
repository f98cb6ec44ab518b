/*
 * Stand-in for the RongCloud IM library's message type annotation (not served by any registry):
 * the object name a message kind travels under and whether it is stored and counted as unread.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;
    int STATUS = 16;

    String value();

    int flag() default NONE;
}
