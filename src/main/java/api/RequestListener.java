package api;

/**
 * Marks an object that stands for the request task that owns it (see ProviderHolder).
 */
public interface RequestListener {
}
