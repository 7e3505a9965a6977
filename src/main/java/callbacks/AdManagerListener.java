package callbacks;

/**
 * The owner of an AdManager (AdController), handed to its constructors; it has no members of its
 * own.
 */
public interface AdManagerListener {
}
