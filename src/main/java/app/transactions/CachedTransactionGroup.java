package app.transactions;

import java.util.HashMap;

/**
 * A {@link TransactionGroup} that also creates a map while being constructed; the map is not kept.
 */
public final class CachedTransactionGroup extends TransactionGroup {

    public CachedTransactionGroup(Transaction... transactions) {
        super(transactions);
        // The map is dropped at once; the group keeps only the transactions.
        new HashMap<>();
    }

}
