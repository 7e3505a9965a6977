/*
 * Keeps transactions in the order they were passed, for callers that handle them as one group.
 */
package app.transactions;

import java.util.ArrayList;
import java.util.Arrays;

import app.defaults.DefaultTransaction;

/**
 * Holds an ordered list of {@link Transaction} instances.
 */
public class TransactionGroup implements Transaction {

    /**
     * Shared group holding only the default transaction.
     */
    public static final TransactionGroup DEFAULT = new TransactionGroup(DefaultTransaction.INSTANCE);

    public final ArrayList<Transaction> transactions;

    public TransactionGroup(Transaction... transactions) {
        // Capacity matches the argument count; elements keep their varargs order.
        this.transactions = new ArrayList<>(transactions.length);
        this.transactions.addAll(Arrays.asList(transactions));
    }

}
