/*
 * Runtime annotation on model fields describing each field's place in a message: index gives its
 * order, length its fixed width and type its encoding.
 */
package ctrip.business.handle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 报文字段: index 为在报文中的顺序, length 为定长字段的宽度(字节)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializeField {

    int index();

    /**
     * Left at 0 on the Dynamic and List fields in the models.
     */
    int length() default 0;

    boolean require() default false;

    SerializeType type() default SerializeType.Default;

    String serverType() default "";

    String format() default "";
}
