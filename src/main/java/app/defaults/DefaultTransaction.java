package app.defaults;

import app.transactions.Transaction;

/**
 * The single step of the default transaction group.
 */
public final class DefaultTransaction implements Transaction {
    public static final DefaultTransaction INSTANCE = new DefaultTransaction();
}
