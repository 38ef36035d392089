/*
 * Mutable holder for one train in the station arrival list, with every value kept as a string and
 * null until set. The arrival screen fills the number, name and scheduled arrival and departure
 * times from its JSON reply; the two delay fields are not set there.
 */
package com.fenbetix.railindia.data;

public class ArrivalTrainData {
    /**
     * Package-private, so classes in this package can read the fields without the getters.
     */
    String trainNumber,trainName,arrivingTime,depTime,delayArrTime,delayDepTime;

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getArrivingTime() {
        return arrivingTime;
    }

    public void setArrivingTime(String arrivingTime) {
        this.arrivingTime = arrivingTime;
    }

    public String getDepTime() {
        return depTime;
    }

    public void setDepTime(String depTime) {
        this.depTime = depTime;
    }

    public String getDelayArrTime() {
        return delayArrTime;
    }

    public void setDelayArrTime(String delayArrTime) {
        this.delayArrTime = delayArrTime;
    }

    public String getDelayDepTime() {
        return delayDepTime;
    }

    public void setDelayDepTime(String delayDepTime) {
        this.delayDepTime = delayDepTime;
    }
}
