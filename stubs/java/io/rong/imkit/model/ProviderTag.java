/*
 * Stand-in for the RongCloud IM kit's provider annotation (not served by any registry): which
 * message kind a provider draws and how the kit lays the row out.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;

    boolean showProgress() default true;

    boolean showSummaryWithName() default true;

    boolean showReadState() default false;
}
