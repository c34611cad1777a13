/*
 * Static logging helpers. They report heap limits from ActivityManager and Runtime, give a hex
 * hash for telling objects apart, dump one cursor row on a single line, and join a map or
 * collection into a delimited string. Null keys, values and elements are printed as empty text.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

public class Debug {
    private static final String TAG = "BuzzDebug";
    
    public static void logMaxHeapSize(Context context) {
        Log.d(TAG, "ActivityManager:getMemoryClass() / dalvik.vm.heapgrowthlimit--> "
                + getMemoryClassString(context));
        Log.d(TAG, "Runtime:maxMemory() / dalvik.vm.heapsize --> " + getRuntimeMemoryString());
    }
    
    public static String getMemoryClassString(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass already reports megabytes, so only the unit suffix is added.
        return "" + am.getMemoryClass() + "Mbytes";
    }
    
    public static String getRuntimeMemoryString() {
        long maxMem = Runtime.getRuntime().maxMemory();
        // Converts bytes to megabytes as a double, so 268435456 bytes prints as 256.0Mbytes.
        return (maxMem / 1024.0 / 1024.0) + "Mbytes";
    }
    
    public static String getHexHashCode(Object obj) {
        // The hash is parsed back as a signed decimal, so a negative hash keeps its sign: -255
        // becomes -ff, not a two's-complement form.
        return new BigInteger("" + obj.hashCode()).toString(16);
    }
    
    /**
     * Reads only the cursor's current row, so the cursor must already be on a valid row.
     */
    public static void logCursor(Cursor cursor) {
        String msg = "";
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            msg += "[" + cursor.getColumnName(i) + ":" + cursor.getString(i) + "]";
        }
        Log.d(TAG, msg);
    }

    public static String getStringFromMapOrdinary(Map<?, ?> map, String listDelimeter, String keyValueDelimeter) {
	StringBuilder sb = new StringBuilder();
	for (Object key : map.keySet()) {
	    if (sb.length() > 0)
		sb.append(listDelimeter);
	    Object value = map.get(key);
	    sb.append(key != null ? key.toString() : "").append(keyValueDelimeter).append(value != null ? value.toString() : "");
	}

	return sb.toString();
    }

    public static String getStringFromCollectionOrdinary(Collection<?> c, String delimeter) {
	StringBuilder sb = new StringBuilder();
	for (Object obj : c) {
	    // The separator depends on the builder being non-empty, so leading elements that render as
	    // empty text get no separator before the next element.
	    if (sb.length() > 0)
		sb.append(delimeter);
	    sb.append(obj != null ? obj.toString() : "");
	}

	return sb.toString();
    }
}
