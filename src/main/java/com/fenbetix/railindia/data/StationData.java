/*
 * Pairs a station code with its full name as plain strings, both null until set, with no checks.
 */
package com.fenbetix.railindia.data;

public class StationData {
    String stationCode;
    String stationfullName;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationfullName(String stationfullName) {
        this.stationfullName = stationfullName;
    }

    public String getStationfullName() {
        return stationfullName;
    }
}
