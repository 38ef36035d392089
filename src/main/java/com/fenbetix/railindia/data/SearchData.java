/*
 * Mutable holder for one train search result: train code and name, departure from the source,
 * arrival at the destination and the days it runs.
 */
package com.fenbetix.railindia.data;

public class SearchData {

    /**
     * Every field is a string and stays null until its setter is called; nothing is parsed or
     * validated.
     */
    String trainCode,trainName,sourceDeparture,destArrv,dayofRun;

    public String getDayofRun() {
        return dayofRun;
    }

    public void setDayofRun(String dayofRun) {
        this.dayofRun = dayofRun;
    }

    public String getDestArrv() {
        return destArrv;
    }

    public void setDestArrv(String destArrv) {
        this.destArrv = destArrv;
    }

    public String getSourceDeparture() {
        return sourceDeparture;
    }

    public void setSourceDeparture(String sourceDeparture) {
        this.sourceDeparture = sourceDeparture;
    }

    public String getTrainCode() {
        return trainCode;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainCode(String trainCode) {
        this.trainCode = trainCode;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }
}
