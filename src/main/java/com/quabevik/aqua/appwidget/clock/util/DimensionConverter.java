/*
 * Turns text such as "12dp" or "1.5 sp" into a number and a TypedValue unit, then into pixels for
 * the given display metrics, while dpToPixel instead scales by the application's own density.
 * Every parse goes through DIMENSION_PATTERN in stringToInternalDimension, and both public
 * converters pass its result to TypedValue.applyDimension.
 */
package com.quabevik.aqua.appwidget.clock.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.quabevik.aqua.appwidget.clock.ClockApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DimensionConverter {
    /**
     * Lookup of string to internal dimension constant.
     *
     * @see android.util.TypedValue
     */
    public static Map<String, Integer> dimensionConstantLookup = initDimensionConstantLookup();

    private static Map<String, Integer> initDimensionConstantLookup() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("px", TypedValue.COMPLEX_UNIT_PX);
        map.put("dip", TypedValue.COMPLEX_UNIT_DIP);
        map.put("dp", TypedValue.COMPLEX_UNIT_DIP);
        map.put("sp", TypedValue.COMPLEX_UNIT_SP);
        map.put("pt", TypedValue.COMPLEX_UNIT_PT);
        map.put("in", TypedValue.COMPLEX_UNIT_IN);
        map.put("mm", TypedValue.COMPLEX_UNIT_MM);

        return map;
    }

    /**
     * A regular expression pattern for extracting a dimension value and unit from
     * a string.
     */
    private static Pattern DIMENSION_PATTERN = Pattern.compile("\\s*([0-9]*\\.*[0-9]*)\\s*([a-z]*)\\s*", Pattern.CASE_INSENSITIVE);

    /**
     * Container class for dimension values.
     */
    private static class InternalDimension {
        public float value;
        public Integer unit;

        public InternalDimension(float value, int unit) {
            this.value = value;
            this.unit = unit;
        }
    }

    public static int stringToDimensionPixelSize(String str, DisplayMetrics displayMetrics) throws Throwable {
        InternalDimension dim = stringToInternalDimension(str);
        float value = dim.value;
        // Rounds to nearest by adding 0.5 and truncating, and a non-zero value that would round to
        // 0 becomes 1 or -1 so it does not vanish. Example: "0.2dp" at density 1.0 gives 0.7,
        // truncates to 0, and returns 1.
        int res = (int) (TypedValue.applyDimension(dim.unit, value, displayMetrics) + 0.5f);
        if (res != 0) {
            return res;
        }
        if (value == 0) {
            return 0;
        }
        if (value > 0) {
            return 1;
        }
        return -1;
    }

	public static float stringToDimension(String str, DisplayMetrics displayMetrics) {
		InternalDimension dim = stringToInternalDimension(str);
		// Unlike the pixel-size version, the result is the unrounded float.
		return TypedValue.applyDimension(dim.unit, dim.value, displayMetrics);
	}

    public static int dpToPixel(float dp) {
        final float scale = ClockApplication.getInstance().getResources().getDisplayMetrics().density;
        // Example: 16dp at density 2.0 gives 32.5, truncated to 32; at density 1.5, 10dp gives
        // 15.5 and becomes 15.
        int pixel = (int)(dp * scale + 0.5f);
        return pixel;
    }

    /**
     * Produces a internal dimension value from {@code str}.  Uses {@code pattern} to
     * extract the value and unit type.
     */
    private static InternalDimension stringToInternalDimension(String str) {
        Matcher match = DIMENSION_PATTERN.matcher(str);
        if (match.find()) {
            if (match.groupCount() <= 0) {
                return null;
            }

            float value = 0;
            try {
                String numberPart = match.group(1);
                // An empty number part leaves value at 0, and text Float.valueOf rejects, such as
                // a lone ".", is caught and also leaves 0.
                if (!numberPart.isEmpty()) {
                    value = Float.valueOf(numberPart);
                }
            } catch (Throwable t) {
                // ignore - 0
            }

            int unit = 0;
            try {
                String unitPart = match.group(2).toLowerCase();
                if (!unitPart.isEmpty()) {
                    // An unknown unit makes get() return null, and unboxing that into int throws;
                    // the catch keeps unit at 0, which is TypedValue.COMPLEX_UNIT_PX. Lowercasing
                    // lets "DP" find the "dp" key, so " 12 SP " parses to 12 with COMPLEX_UNIT_SP.
                    unit = dimensionConstantLookup.get(unitPart);
                }
            } catch (Throwable t) {
                // ignore - 0 (px)
            }

            return new InternalDimension(value, unit);
        }
        return null;
    }

}
