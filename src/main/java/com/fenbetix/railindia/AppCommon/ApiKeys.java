/*
 * Holds the base address of the rail web API and the endpoint prefixes built from it. Callers
 * append path parameters, the "/apikey/" segment and the key, as RescheduleActivity does with a
 * formatted date.
 */
package com.fenbetix.railindia.AppCommon;

public class ApiKeys
{
    /**
     * Read from the "railindia.api.base" system property when the class initializes; the address
     * given here is used only when that property is absent.
     */
    public static String URL_BASE = System.getProperty("railindia.api.base", "https://api.railwayapi.com/v2/");
    public static String API_KEY = "YOUR_API_KEY";
    /**
     * Each prefix below is concatenated once, at class initialization, so reassigning URL_BASE
     * later leaves these strings unchanged.
     */
    public static String URL_LIVE_STATUS = URL_BASE + "live/train/";
    public static String URL_PNR_STATUS = URL_BASE + "pnr-status/pnr/";
    public static String URL_TRAIN_ROUTE = URL_BASE + "route/train/";
    public static String URL_TRAIN_ARRIVAL = URL_BASE + "arrivals/station/";
    public static String URL_SEAT_AVAILABILITY = URL_BASE + "check-seat/train/";
    public static String URL_TRAIN_BETWEEN_STATION = URL_BASE + "between/source/";
    public static String URL_TRAIN_NAME_NUMBER = URL_BASE + "name-number/train/";
    public static String URL_TRAIN_FAIR = URL_BASE + "fare/train/";
    public static String URL_CANCELLED_TRAIN = URL_BASE + "cancelled/date/";
    public static String URL_RESCHEDULE_TRAIN = URL_BASE + "rescheduled/date/";
    public static String URL_STATION_NAME_TO_CODE = URL_BASE + "name-to-code/station/";
    public static String URL_STATION_CODE_TO_NAME = URL_BASE + "code-to-name/code/";
    public static String URL_STATION_AUTO_COMPLETE = URL_BASE + "suggest-station/name/";
    public static String URL_TRAIN_AUTO_COMPLETE = URL_BASE + "suggest-train/train/";




}
