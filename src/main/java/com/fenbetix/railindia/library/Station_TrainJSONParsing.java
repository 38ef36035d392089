/*
 * Searches a bundled station or train list for entries whose code or name starts with typed text,
 * returning them as "NAME (CODE)" strings. The shared Global.JSON_TYPE chooses which asset is
 * loaded. It is also overwritten with "NO DATA" when nothing matches, so it must be set again
 * before the next search. Each entry under array.dict carries a "string" field whose value is
 * itself JSON array text holding the code and then the name.
 */
package com.fenbetix.railindia.library;

import android.content.Context;

import com.fenbetix.railindia.util.Global;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Station_TrainJSONParsing {

    /**
     * JSON_TYPE must be "stationList" or "trainList"; otherwise obj stays null and the next use
     * throws a NullPointerException this catch does not handle. An empty str matches every entry,
     * since every string starts with the empty string.
     */
    public static ArrayList<String> loadFromJSON(Context context, String str) {
        try {
            ArrayList<String> data = new ArrayList<>();
            JSONObject obj = null;
            String json = null;
            if(Global.JSON_TYPE.equals("stationList")){
                json = loadStationJSON(context);
                obj = new JSONObject(json);
            }
            JSONArray m_jArry = null;
            if (Global.JSON_TYPE.equals("trainList")) {
                json = loadTrainJSON(context);
                obj = new JSONObject(json);
            }
            m_jArry = obj.getJSONObject("array").getJSONArray("dict");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String value = jo_inside.getString("string");
                // Second parse, e.g. a value of ["NDLS","NEW DELHI"] yields the code at index 0
                // and the name at index 1.
                JSONArray myArray = new JSONArray(value);
                String full_name, st_code, tr_name, tr_code;
                if (Global.JSON_TYPE.equals("stationList")) {
                    // Upper-cased copies are used only for the comparison, so the prefix match
                    // ignores case while the returned text keeps the asset's own case.
                    st_code = myArray.getString(0).toUpperCase();
                    full_name = myArray.getString(1).toUpperCase();
                    if (st_code.startsWith(str.toUpperCase()) || full_name.startsWith(str.toUpperCase())) {
                        // Gives "NEW DELHI (NDLS)" for the example above, the form the arrival
                        // screen later splits on the parentheses.
                        data.add(myArray.getString(1)+" ("+myArray.getString(0)+")");
                    }
                }
                if (Global.JSON_TYPE.equals("trainList")) {
                    tr_code = myArray.getString(0).toUpperCase();
                    tr_name = myArray.getString(1).toUpperCase();
                    if (tr_code.startsWith(str.toUpperCase()) || tr_name.startsWith(str.toUpperCase())) {
                        data.add(myArray.getString(1)+" ("+myArray.getString(0)+")");
                    }
                }
            }
            if (data.size() == 0) {
                Global.JSON_TYPE = "NO DATA";
            }
            return data;
        } catch (JSONException e) {
            // Malformed JSON in the asset or in any entry returns null rather than a partial list.
            e.printStackTrace();
            return null;
        }
    }

    public static String loadStationJSON(Context context) {
        String json = null;
        try {
            // The whole asset is read into a buffer sized by available() and decoded as UTF-8; an
            // IOException returns null.
            InputStream is = context.getAssets().open("json/complete_station.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    public static String loadTrainJSON(Context context) {
        String json = null;
        try {
            // Same as loadStationJSON but for the train list asset.
            InputStream is = context.getAssets().open("json/complete_trains.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
