/*
 * Marks an iterable of untyped items and adds no methods.
 */
package app.export;

public interface ItemList extends Iterable<Object> {
}
