/*
 * Pairs a text label with an int index in two public, mutable fields.
 */
package app.model;

public final class LabelIndex {
    public String label;
    public int index;

    public LabelIndex(String label, int index) {
        this.label = label;
        this.index = index;
    }
}
