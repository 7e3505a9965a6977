package callbacks;

/**
 * Handed to JsonItemSaver and given back to the screen when the saved episodes are shown; it has
 * no members of its own.
 */
public interface JsonCallback {
}
