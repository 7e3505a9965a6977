/*
 * Field annotation that groups Index entries into plain and unique lists, with a unique switch
 * that is off by default. All values are readable by reflection at runtime.
 */
package app.index;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Indexes {
    Index[] indexNames() default {};
    Index[] uniqueNames() default {};
    boolean unique() default false;
}
