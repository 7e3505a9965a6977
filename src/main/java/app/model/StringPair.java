/*
 * Holds two strings in public, mutable fields; it implements Serializable so it can go through
 * Java serialization.
 */
package app.model;

import java.io.Serializable;

public final class StringPair implements Serializable {
    public String first;
    public String second;
}
