/*
 * Holds the guid and status of a ping details response, with a toString that prints both fields
 * and shows null fields as "null".
 */
package com.obrazo.sdk.networking.beans.response;

import androidx.annotation.NonNull;

public class PingDetailsResult {
    public String guid;
    public String status;
    @NonNull
    @Override
    public String toString() {
        return "PingDetailsResult{" +
                "guid='" + guid + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
