package com.fenbetix.railindia.util;

/**
 * Values that screens hand to each other. "NULL" marks a value that is not set.
 */
public class Global {
    /** Which bundled list Station_TrainJSONParsing searches: "stationList" or "trainList". */
    public static String JSON_TYPE = "NULL";
    /** The journey date picked on the trains-between-stations screen, as dd-MM-yyyy. */
    public static String COMMAN_DATE = "NULL";
    /** Set by the train details screen to the screen it prefills: "live", "route", "fair" or "seat". */
    public static String GLOBAL_CALLING = "NULL";
}
