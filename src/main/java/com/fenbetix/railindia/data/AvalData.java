/*
 * Holds a date string and its availability status text for one row of the seat availability list,
 * plus a boolean flag.
 */
package com.fenbetix.railindia.data;

/**
 * Seat availability of one date.
 */
public class AvalData {
    String dates, status;
    boolean data;

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
