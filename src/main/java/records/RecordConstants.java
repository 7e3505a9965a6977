/*
 * Holds the default kind constant; loading the class also requests a logger.
 */
package records;

import util.io.LoggerFactory;

public final class RecordConstants {
    public static final int defaultKind = 0;

    static {
        LoggerFactory.getLogger(RecordConstants.class);
    }
}
