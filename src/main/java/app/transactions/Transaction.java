package app.transactions;

/**
 * One step a transaction group holds; it has no members.
 */
public interface Transaction {
}
