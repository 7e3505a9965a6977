/*
 * Runtime-retained annotation naming an index, with a position and a sort direction. indexName has
 * no default and must always be given.
 */
package app.index;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Index {
    int order() default 0;

    String indexName();

    boolean ascending() default true;
}
