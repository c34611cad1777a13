/*
 * Holds one forecast as serializable strings. Each field starts with a fixed sample value, and
 * location starts with the city chosen by Util.getCurrentCity, so a fresh instance is displayable
 * before real data arrives. A static helper converts Celsius text to whole-degree Fahrenheit.
 */
package com.quabevik.aqua.appwidget.clock;

import java.io.Serializable;

public class SerializedForecastWeatherDataModel implements Serializable {
	/**
	 * Fixed so that stored instances stay readable. Changing it makes older serialized data fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -3374422147535227740L;
	public String date = "";
	/**
	 * Evaluated at each construction, which runs the country lookup in Util on first use.
	 */
	public String location = Util.getCurrentCity();
	
	public String minTemperature = "23";
	public String maxTemperature = "23";
	public String curTemperature = "23";
	public String mornTemperature = "23";
	public String dayTemperature = "23";
	public String eveTemperature = "23";
	public String nightTemperature = "23";
	
	public String minTempInFahrenheit = "73.4";
	public String maxTempInFahrenheit = "73.4";
	public String curTempInFahrenheit = "73.4";
	public String mornTempInFahrenheit = "73.4";
	public String dayTempInFahrenheit = "73.4";
	public String eveTempInFahrenheit = "73.4";
	public String nightTempInFahrenheit = "73.4";
	
	public String weatherValue = "02";
	public String weatherSymbol = "02";	
	
	public String windSpeed = "5.40";
	public String windDirection = "남남서";
	public String precipitation = "NA";
	public String humidity = "20";
	
    public SerializedForecastWeatherDataModel() {
        // Outside Korea the default wind direction is replaced by the localized resource string.
        if(Util.isOverSeas()) {
            windDirection = ResourceUtil.getString(R.string.en_wind_ssw);
        }
    }

	/**
	 * Empty text and "-" pass through unchanged. Otherwise (C + 40) × 1.8 − 40 equals 1.8C + 32.
	 * For example, "23" gives 63 × 1.8 − 40 = 73.4, which rounds to "73". Any other non-numeric
	 * text makes parseDouble throw NumberFormatException.
	 */
	public static String getFahrenheitFromCelcius(String Celcius){
    	if (Celcius.equals("") || Celcius.equals("-"))
    		return Celcius;
    	else 
    		return String.valueOf((int)Math.round((Double.parseDouble(Celcius) + 40.0) * 1.8 - 40.0));
	}
}
