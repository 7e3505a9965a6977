/*
 * Abstract subclass of d1.a_2 whose subclasses must return a non-null class set.
 */
package j0;

import androidx.annotation.NonNull;

import java.util.Set;

public abstract class a_2 extends d1.a_2 {
  @NonNull
  public abstract Set<Class<?>> c();
}
