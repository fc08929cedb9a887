/*
 * Converts strings, ints, doubles and booleans between AIR's FREObject and Java, plus a JSONObject
 * into a map. Each AIR call sits in its own try block, so any failure returns a fixed fallback
 * instead of an exception.
 */
package com.zalvolio;

import com.adobe.fre.FREObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts values between AIR and Java. A null or mistyped FREObject reads as null, 0, 0 or false,
 * and a value AIR can't take gives null.
 */
public class Conversions {

    public static String AirToJava_String(FREObject $obj) {
        try {
            // A null $obj throws NullPointerException and a non-string value throws from
            // getAsString; the catch turns both into null.
            return $obj.getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int AirToJava_Integer(FREObject $obj) {
        try {
            // A real 0 from AS3 and a failed read both give 0, so callers can't tell them apart.
            return $obj.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    public static double AirToJava_Double(FREObject $obj) {
        try {
            return $obj.getAsDouble();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean AirToJava_Boolean(FREObject $obj) {
        try {
            return $obj.getAsBool();
        } catch (Exception e) {
            return false;
        }
    }

    public static FREObject JavaToAir_String(String $value) {
        try {
            // If the runtime can't build the object, the caller gets null and has to handle it
            // before returning it to AS3.
            return FREObject.newObject($value);
        } catch (Exception e) {
            return null;
        }
    }

    public static FREObject JavaToAir_Integer(int $value) {
        try {
            return FREObject.newObject($value);
        } catch (Exception e) {
            return null;
        }
    }

    public static FREObject JavaToAir_Double(double $value) {
        try {
            return FREObject.newObject($value);
        } catch (Exception e) {
            return null;
        }
    }

    public static FREObject JavaToAir_Boolean(boolean $value) {
        try {
            return FREObject.newObject($value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One entry per key of the object, with its value as org.json gives it.
     */
    public static Map<String, Object> jsonToMap(JSONObject $json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = $json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The key comes from keys(), so get can't miss. Nested objects and arrays stay
            // JSONObject and JSONArray rather than becoming maps.
            map.put(key, $json.get(key));
        }
        return map;
    }
}
