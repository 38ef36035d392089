/*
 * Mutable holder for one stop on a train's route: station code and full name, arrival and
 * departure, halt, day and distance. Each getter returns exactly what its setter stored, with no
 * parsing or checks.
 */
package com.fenbetix.railindia.data;

public class RouteData {
    /**
     * All values are strings and default to null, so numeric ones such as distance must be parsed
     * by whoever reads them.
     */
    String arival,day,departure,distance,fullName,halts,stationCode;

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setArival(String arival) {
        this.arival = arival;
    }

    public String getArival() {
        return arival;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getDeparture() {
        return departure;
    }

    public void setHalts(String halts) {
        this.halts = halts;
    }

    public String getHalts() {
        return halts;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }
}
