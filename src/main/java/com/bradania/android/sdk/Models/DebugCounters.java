/*
 * Holds nine long counters in three groups (stored, sent and cleared log counts), each group split
 * by the suffixes PM, C and S, with getters, setters, hyphen-joined summaries of each group and an
 * enum naming all nine.
 */
package com.bradania.android.sdk.Models;

public class DebugCounters {

    /**
     * These package-private fields start at 0, so an unset counter shows as 0 in every summary and
     * in toString.
     */
    long dbLogPM;
    long dbLogC;
    long dbLogS;

    long sentLogPM;
    long sentLogC;
    long sentLogS;

    long dbClearLogPM;
    long dbClearLogC;
    long dbClearLogS;



    public long getDbClearLogC() {
        return dbClearLogC;
    }

    public long getDbClearLogPM() {
        return dbClearLogPM;
    }

    public long getDbClearLogS() {
        return dbClearLogS;
    }

    public long getDbLogC() {
        return dbLogC;
    }

    public long getDbLogPM() {
        return dbLogPM;
    }

    public long getDbLogS() {
        return dbLogS;
    }

    public long getSentLogC() {
        return sentLogC;
    }

    public long getSentLogPM() {
        return sentLogPM;
    }

    public long getSentLogS() {
        return sentLogS;
    }

    /**
     * Joins in S-C-PM order, the reverse of the field order; for example, dbLogS 5, dbLogC 2 and
     * dbLogPM 0 give 5-2-0.
     */
    public String objDb2params(){
        return dbLogS+"-"+dbLogC+"-"+dbLogPM;
    }

    /**
     * The cleared counts use the same S-C-PM order, so summaries from different groups line up
     * position by position.
     */
    public String objDbClear2params(){
        return dbClearLogS+"-"+dbClearLogC+"-"+dbClearLogPM;
    }

    public String objSent2params(){
        return sentLogS+"-"+sentLogC+"-"+sentLogPM;
    }

    public void setDbClearLogC(long dbClearLogC) {
        this.dbClearLogC = dbClearLogC;
    }

    public void setDbClearLogPM(long dbClearLogPM) {
        this.dbClearLogPM = dbClearLogPM;
    }

    public void setDbClearLogS(long dbClearLogS) {
        this.dbClearLogS = dbClearLogS;
    }

    public void setDbLogC(long dbLogC) {
        this.dbLogC = dbLogC;
    }

    public void setDbLogPM(long dbLogPM) {
        this.dbLogPM = dbLogPM;
    }

    public void setDbLogS(long dbLogS) {
        this.dbLogS = dbLogS;
    }

    public void setSentLogC(long sentLogC) {
        this.sentLogC = sentLogC;
    }

    public void setSentLogPM(long sentLogPM) {
        this.sentLogPM = sentLogPM;
    }

    public void setSentLogS(long sentLogS) {
        this.sentLogS = sentLogS;
    }

    /**
     * Lists every field in PM-C-S order, unlike the summary methods.
     */
    @Override
    public String toString() {
        return "DebugCounters{" +
                "dbLogPM=" + dbLogPM +
                ", dbLogC=" + dbLogC +
                ", dbLogS=" + dbLogS +
                ", sentLogPM=" + sentLogPM +
                ", sentLogC=" + sentLogC +
                ", sentLogS=" + sentLogS +
                ", dbClearLogPM=" + dbClearLogPM +
                ", dbClearLogC=" + dbClearLogC +
                ", dbClearLogS=" + dbClearLogS +
                '}';
    }

    /**
     * Names the same nine counters as the fields; nothing in this class maps a constant to its
     * field or setter.
     */
    public enum Counter{
        DB_CLEAR_LOG_PM,
        DB_CLEAR_LOG_C,
        DB_CLEAR_LOG_S,

        DB_LOG_PM,
        DB_LOG_C,
        DB_LOG_S,

        SENT_LOG_PM,
        SENT_LOG_C,
        SENT_LOG_S;
    }
}
