/*
 * One static ConcurrentHashMap shared by the whole process; its raw type accepts keys and values
 * of any class.
 */
package app.signature;

import java.util.concurrent.ConcurrentHashMap;

public final class SignatureCache {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();
}
