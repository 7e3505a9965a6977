/*
 * Reduces a raw cellular technology value to a generation, 2G to 5G or unknown, through the
 * NetworkUtils checks, and exposes that generation as an internal code, a label or an equality
 * test.
 */
package com.bradania.android.sdk.Models;

import com.bradania.android.sdk.utils.NetworkUtils;

public class CellularTech {

    /**
     * Holds an internal code from -1 to 3, not the raw value passed to the constructor.
     */
    private int currentTech = _UNKNOWN;
    private static final int _UNKNOWN = -1;
    private static final int _2G = 0;
    private static final int _3G = 1;
    private static final int _4G = 2;
    private static final int _5G = 3;

    public CellularTech(int cellularTech) {
        // The checks run from 2G upward and the first match wins, so a value accepted by several
        // checks takes the lowest generation; a value matching none is unknown.
        if (NetworkUtils.is2G(cellularTech)) {
            currentTech = _2G;
        } else if (NetworkUtils.is3G(cellularTech)) {
            currentTech = _3G;
        } else if (NetworkUtils.is4G(cellularTech)) {
            currentTech = _4G;
        } else if (NetworkUtils.is5G(cellularTech)) {
            currentTech = _5G;
        } else {
            currentTech = _UNKNOWN;
        }
    }

    public int getTech() {
        return currentTech;
    }

    public String getTechStr() {
        if (currentTech == _2G) {
            return"2G";
        } else if (currentTech == _3G) {
            return"3G";
        } else if (currentTech == _4G) {
            return"4G";
        } else if (currentTech == _5G) {
            return"5G";
        } else {
            return"UNKNOWN";
        }
    }

    /**
     * Compares generations, not raw values, so two different raw values of one generation are
     * equal, as are two unknowns; null gives false.
     */
    public boolean isEqual(CellularTech cellularTech){
        if(cellularTech == null) return false;
        return this.currentTech == cellularTech.getTech();
    }
}
