/*
 * Stores the text of one live-status timeline station exactly as given, together with the drawing
 * values its row uses. Every drawing field has a default, and the setters replace it without range
 * checks.
 */
package com.fenbetix.railindia.data;

import android.graphics.Color;

/**
 * One station of the live-status timeline: its schedule, actual times and status, and how its
 * marker and connector line are drawn. A background colour or size of -1 means none.
 */
public class TimelineRow {
    /**
     * Times and dates are kept as unparsed strings, and any that are never set stay null.
     */
    String stationCode, stationName, actArriv, actDepart, scheduleArrv, scheduleDepart, status,
            scheduleDate, actArivDate;
    /**
     * All three flags start false. isdepart and hasDepart are separate flags, and only isdepart
     * can be read back here.
     */
    boolean hasArrived, hasDepart, isdepart;
    /**
     * By default the connector below the marker is light grey and 3 thick, and the marker is 32.
     * The sizes carry no unit here. backgroundColor and backgroundSize start at -1 and no method
     * of this class changes them. As a colour int, -1 is also opaque white (0xFFFFFFFF), so white
     * cannot be told apart from "none".
     */
    int bellowLineColor = Color.LTGRAY, bellowLineSize = 3, imageSize = 32, backgroundColor = -1,
            backgroundSize = -1;

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getActArriv() {
        return actArriv;
    }

    public void setActArriv(String actArriv) {
        this.actArriv = actArriv;
    }

    public String getActDepart() {
        return actDepart;
    }

    public void setActDepart(String actDepart) {
        this.actDepart = actDepart;
    }

    public String getScheduleArrv() {
        return scheduleArrv;
    }

    public void setScheduleArrv(String scheduleArrv) {
        this.scheduleArrv = scheduleArrv;
    }

    public String getScheduleDepart() {
        return scheduleDepart;
    }

    public void setScheduleDepart(String scheduleDepart) {
        this.scheduleDepart = scheduleDepart;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public void setActArivDate(String actArivDate) {
        this.actArivDate = actArivDate;
    }

    public boolean isHasArrived() {
        return hasArrived;
    }

    public void setHasArrived(boolean hasArrived) {
        this.hasArrived = hasArrived;
    }

    public void setHasDepart(boolean hasDepart) {
        this.hasDepart = hasDepart;
    }

    /**
     * This reads isdepart, not hasDepart, which has a setter only.
     */
    public boolean isdepart() {
        return isdepart;
    }

    public void setIsdepart(boolean isdepart) {
        this.isdepart = isdepart;
    }

    public int getBellowLineColor() {
        return bellowLineColor;
    }

    public void setBellowLineColor(int bellowLineColor) {
        this.bellowLineColor = bellowLineColor;
    }

    public int getBellowLineSize() {
        return bellowLineSize;
    }

    public void setBellowLineSize(int bellowLineSize) {
        this.bellowLineSize = bellowLineSize;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundSize() {
        return backgroundSize;
    }
}
