/*
 * Carries one train's details as strings between the parsed cancelled or rescheduled lists and
 * their rows, keeping each value exactly as set with no checks.
 */
package com.fenbetix.railindia.data;

/**
 * One cancelled or rescheduled train. The rescheduled list also fills the new date and time.
 */
public class CancelledTrainData {
    /**
     * Every field starts as null and changes only through its setter. A reader gets null back for
     * anything the filler did not set, and times and dates stay the server's unparsed text.
     */
    String trainNumber, trainName, trainType, trainStartTime, trainSource, trainDestination, trainDate;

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

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public String getTrainStartTime() {
        return trainStartTime;
    }

    public void setTrainStartTime(String trainStartTime) {
        this.trainStartTime = trainStartTime;
    }

    public String getTrainSource() {
        return trainSource;
    }

    public void setTrainSource(String trainSource) {
        this.trainSource = trainSource;
    }

    public String getTrainDestination() {
        return trainDestination;
    }

    public void setTrainDestination(String trainDestination) {
        this.trainDestination = trainDestination;
    }

    public String getTrainDate() {
        return trainDate;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }
}
