/*
 * Provides static helpers shared by the widgets: toasts, alpha and percent conversion, country and
 * default-city lookup, time-of-day bands, and bitmap and dimension conversion. Country and city
 * are cached in static fields that start at "NA" and are filled on first request. getCurrentCity
 * depends on getCurrentCountry having set the cache, and isOverSeas is derived from the same
 * country code.
 */
package com.quabevik.aqua.appwidget.clock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class Util {
	/**
	 * Filled from the china_version boolean resource by checkChinaVersion, and false until that
	 * runs.
	 */
	public static boolean CHINA_BUILD = false;
	public static String COUNTRY_KOREA = "KR";
	public static String COUNTRY_JAPAN = "JP";
	public static String COUNTRY_CHINA = "CN";
	public static String COUNTRY_OTHER = "US";
	
    public static final String FLURRY_API_KEY = "FLURRY_API_KEY_PLACEHOLDER";
    public static final boolean DEBUG = false;
    
    public static void checkChinaVersion() {
    	CHINA_BUILD = ClockApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.china_version);
    } 
    
    private static Toast mToast;
    
    public static void toastMessage(String message) {
        Toast toast = Toast.makeText(ClockApplication.getInstance(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void toastMessageLong(String message) {
        Toast toast = Toast.makeText(ClockApplication.getInstance(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Cancels the previous toast from this method before showing the new one, so rapid calls
     * replace each other instead of queuing.
     */
    public static void toastMessageSingle(String message,int time) {
        if(mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(ClockApplication.getInstance(), message, time);
        mToast.show();
    }

    
    /**
     * Maps 0–255 alpha to a 0–100 percentage. For example, 128 gives 50.2, which rounds to 50.
     */
    public static int alphaToOpacity(int alpha) {
        if (alpha == 0)
            return 0;
        return (int)Math.round(alpha * 100d / 255);
    }

    /**
     * Maps a 0–100 percentage back to 0–255 alpha. For example, 50 gives 127.5, which rounds to
     * 128, so converting 128 there and back returns 128.
     */
    public static int opacityToAlpha(int opacity) {
        if (opacity == 0)
            return 0;
        return (int)Math.round(opacity * 255d / 100);
    }
    
    private static String country = "NA";
    private static String city = "NA";
    
    public static String getCurrentCountry() {
    	TelephonyManager mTelephonyManager = (TelephonyManager) ClockApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    	// The network country is looked up only while the cache holds "NA". A null or unrecognized
    	// ISO code, including an empty one, falls back to COUNTRY_OTHER.
    	if (country.equals("NA")) {    		
        	if (mTelephonyManager.getNetworkCountryIso() == null)
        		country = COUNTRY_OTHER;
        	else {
        		country = mTelephonyManager.getNetworkCountryIso().toUpperCase();
        		if (!country.equals(COUNTRY_KOREA) && 
        				!country.equals(COUNTRY_JAPAN) && 
        				!country.equals(COUNTRY_CHINA)) {
        			country = COUNTRY_OTHER;
        		}
        	}
    	}
    	// Korea while roaming becomes COUNTRY_OTHER. This also overwrites the cache, so later
    	// calls keep returning COUNTRY_OTHER.
    	if (country.equals(COUNTRY_KOREA) && mTelephonyManager.isNetworkRoaming())
    		country = COUNTRY_OTHER;
    	return country;
    }
    
    public static String getCurrentCity() {
    	// The city is chosen once, from the country at that moment, and stays cached afterwards.
    	if (city.equals("NA")) {
    		getCurrentCountry();
    		if (country.equals(COUNTRY_KOREA)) {
    			city = "서울";
    		} else if (country.equals(COUNTRY_JAPAN)) {
    			city = "Tokyo";
    		} else if (country.equals(COUNTRY_CHINA)) {
    			city = "Beijing";
    		} else {
    			city = "New York";
    		}		
    	}
    	return city;
    }    
       
	/**
	 * Scales down while keeping the aspect ratio, with the tighter bound setting the factor. For
	 * example, 800×400 with max 400×400 uses factor 0.5 and gives 400×200. A bitmap already within
	 * bounds is returned as is.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float factor = 1; 
        if (bitmap.getHeight() > maxHeight || bitmap.getWidth() > maxWidth) {
	        int width = bitmap.getWidth();
	        int height = bitmap.getHeight();
	        // The smaller ratio wins so that both dimensions end up within bounds. For example,
	        // 300×900 with a 400×400 maximum uses 400/900 ≈ 0.444 and gives 133×400.
	        factor = Math.min((float) maxWidth / width, (float) maxHeight / height);
	        return Bitmap.createScaledBitmap( bitmap, Math.round(width * factor), Math.round(height * factor), true);		
        }
        return bitmap;
	}	
	
	public static boolean isOverSeas(){
		return !getCurrentCountry().equals(COUNTRY_KOREA);
	}
	
    /**
     * Returns 0 strictly between 06:00:00 and 19:59:59 today, and 1 otherwise. The comparisons are
     * strict, and the bounds keep the current milliseconds.
     */
    public static int getDayOrNight() {
    	Date tempDate = new Date();
    	Calendar tempCal = Calendar.getInstance();
    	tempCal.setTime(tempDate);
    	
    	Calendar dayStartTime = Calendar.getInstance();
    	dayStartTime.set(Calendar.HOUR_OF_DAY, 6);
    	dayStartTime.set(Calendar.MINUTE, 0);
    	dayStartTime.set(Calendar.SECOND, 0);
    	
    	Calendar dayEndTime = Calendar.getInstance();
    	dayEndTime.set(Calendar.HOUR_OF_DAY, 19);
    	dayEndTime.set(Calendar.MINUTE, 59);
    	dayEndTime.set(Calendar.SECOND, 59);
    	
    	if (tempCal.before(dayEndTime) && tempCal.after(dayStartTime)) 
    		return 0;	/* 6시부터 19시까지는 day */
    	else
    		return 1;
    }	
	
    /**
     * Returns 0 for morning (06–11), 1 for noon (12–14), 2 for evening (15–19), and 3 for
     * everything else. Each range is open at both ends, so a time that falls outside all three
     * ranges, such as 12:00:00.500 before noonStartTime's milliseconds, returns 3.
     */
    public static int getCurrentTimeBand() {
    	Date tempDate = new Date();
    	Calendar tempCal = Calendar.getInstance();
    	tempCal.setTime(tempDate);
    	
    	Calendar morningStartTime = Calendar.getInstance();
    	morningStartTime.set(Calendar.HOUR_OF_DAY, 6);
    	morningStartTime.set(Calendar.MINUTE, 0);
    	morningStartTime.set(Calendar.SECOND, 0);
    	
    	Calendar morningEndTime = Calendar.getInstance();
    	morningEndTime.set(Calendar.HOUR_OF_DAY, 11);
    	morningEndTime.set(Calendar.MINUTE, 59);
    	morningEndTime.set(Calendar.SECOND, 59);
    	
    	Calendar noonStartTime = Calendar.getInstance();
    	noonStartTime.set(Calendar.HOUR_OF_DAY, 12);
    	noonStartTime.set(Calendar.MINUTE, 0);
    	noonStartTime.set(Calendar.SECOND, 0);
    	
    	Calendar noonEndTime = Calendar.getInstance();
    	noonEndTime.set(Calendar.HOUR_OF_DAY, 14);
    	noonEndTime.set(Calendar.MINUTE, 59);
    	noonEndTime.set(Calendar.SECOND, 59);
    	
    	
    	Calendar afternoonStartTime = Calendar.getInstance();
    	afternoonStartTime.set(Calendar.HOUR_OF_DAY, 15);
    	afternoonStartTime.set(Calendar.MINUTE, 0);
    	afternoonStartTime.set(Calendar.SECOND, 0);
    	
    	Calendar afternoonEndTime = Calendar.getInstance();
    	afternoonEndTime.set(Calendar.HOUR_OF_DAY, 19);
    	afternoonEndTime.set(Calendar.MINUTE, 59);
    	afternoonEndTime.set(Calendar.SECOND, 59);
    	
    	
    	if (tempCal.before(morningEndTime) && tempCal.after(morningStartTime)) 
    		return 0;	/* 6시부터 11시까지는 morning */
    	else if (tempCal.before(noonEndTime) && tempCal.after(noonStartTime)) 
    		return 1;	/* 12시부터 14시까지 noon */
    	else if (tempCal.before(afternoonEndTime) && tempCal.after(afternoonStartTime)) 
    		return 2;	/* 15시부터 19시까지 evening */
    	else
    		return 3;	/* night */
    	
    	
    }	
    
    public static int getPixelFromDP(float dp) {
    	final Resources r = ClockApplication.getInstance().getResources();
    	// applyDimension scales by the display density and the cast truncates. For example, 10dp
    	// at density 1.5 gives 15 pixels.
    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
    
	public static @NonNull Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {	    	
        // Create empty bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);

        // Draw drawable into bitmap
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas, or the drawable draws at its previous bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
  }
	

	public static String getMarketString(){
		return "market";
	}
}
