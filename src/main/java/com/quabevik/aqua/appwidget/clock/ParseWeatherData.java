/*
 * Fetches a multi-day weather forecast over HTTP for a coordinate, parses the XML reply into
 * SerializedForecastWeatherDataModel entries, writes every entry's fields into preferences, and
 * reports completion through CompleteCallback. The coordinate comes from preferences, or from a
 * per-country default when none is stored. A device location can replace it:
 * getCurrentLocationFromProvider or the listener picks a fix, and updateUILocation posts it to a
 * main-looper handler that stores it and starts a new fetch. The request runs in
 * WeatherDataFromWebTask on the network executor. Parsing then runs in onPostExecute on the main
 * thread, and isOverSeas picks both the endpoint and the matching parser. One instance is shared,
 * so dataModelArr, currentLocation and the running task belong to every caller, and setCallback
 * must be called before a fetch completes because both parsers invoke the callback directly.
 */
package com.quabevik.aqua.appwidget.clock;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.quabevik.aqua.appwidget.clock.setting.PreferenceHelper;
import com.quabevik.aqua.appwidget.clock.util.ThreadPoolManager;
import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseWeatherData {
    private static  final String    TAG = "ParseWeatherData";
    private static final boolean    DEBUG        = false;

    /**
     * Sent as the appkey query parameter when the non-overseas endpoint is used.
     */
    private static final String     DAUM_API_APP_KEY = "YOUR_DAUM_API_APP_KEY";
    /**
     * Sent as the appid query parameter when the overseas endpoint is used.
     */
    private static final String     OPENWEATHER_APP_KEY = "YOUR_OPENWEATHER_APP_KEY";

    /**
     * Ends with "?", so doInBackground appends the first parameter without a separator.
     */
    private static final String     OPENWEATHERURL                    = "http://api.openweathermap.org/data/2.5/forecast/daily?";
    /**
     * Has no query part, so doInBackground adds "?extra=weekly" itself before the other
     * parameters.
     */
    private static final String         DAUMWEATHERURL              = "http://apihub.daum.net/weather/v2/weather.xml";

    private static final int        UPDATE_ADDRESS                  = 1;
    /**
     * Serves both as the handler message code and as the minimum number of parameters
     * doInBackground needs (latitude and longitude).
     */
    private static final int UPDATE_LATLNG                            = 2;
    /**
     * Two minutes in milliseconds: 1000 × 60 × 2 = 120000, the same span getBestLocation uses as
     * its staleness bound.
     */
    private static final int MINUTES_TO_STALE                         = 1000 * 60
                                                                            * 2;
    /**
     * Minimum time between location updates, in milliseconds (10 s), passed to
     * requestLocationUpdates.
     */
    private static final int  SECONDS_TO_UP         = 1000 * 10;
    /**
     * Minimum distance between location updates, in metres, passed to requestLocationUpdates.
     */
    private static  final int METERS_TO_UP            = 10;
    private static final int LAST_UP                            = 3;

    /**
     * Preference store for the parsed forecast fields, the update time, the stored coordinate and
     * the current location name.
     */
    private PreferenceHelper        helper;
    private XmlPullParserFactory    xmlFactoryObject;
    private XmlPullParser           myParser;
    /**
     * Replaced with a fresh list at the start of each parse, so getDataModelArr returns the result
     * of the last parse that got that far.
     */
    private ArrayList<SerializedForecastWeatherDataModel>
                                    dataModelArr;
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static ParseWeatherData instance;

    private Context                 context;
    /**
     * The most recent fetch task; isLoading checks its status to decide whether a new fetch may
     * start.
     */
    private WeatherDataFromWebTask  getWeatherDataFromWebTask;
    private CompleteCallback        callback;
    private NoLocationCallback      noLocationCallback;
    /**
     * Read once in the constructor. It chooses both the URL in doInBackground and the parser in
     * onPostExecute, so the request and the parser always agree.
     */
    private boolean                 isOverSeas                        = false;

    /**
     * Fallback coordinates, one pair per country branch in getLocationCoordinate, used only when
     * no coordinate is stored in preferences.
     */
    private final float     DEFAULT_LAT_FOR_DOMESTIC = 37.56605F;
    private final float     DEFAULT_LNG_FOR_DOMESTIC = 126.97633F;

    private final float     DEFAULT_LAT_FOR_JAPAN = 35.69166F;
    private final float     DEFAULT_LNG_FOR_JAPAN = 139.69766F;

    private final float     DEFAULT_LAT_FOR_CHINA = 39.907024F;
    private final float     DEFAULT_LNG_FOR_CHINA = 116.403984F;

    private final float     DEFAULT_LAT_FOR_OVERSEA = 43.00035F;
    private final float     DEFAULT_LNG_FOR_OVERSEA = -75.4999F;
    /**
     * Starts from Util.getCurrentCity() when the instance is built, and is replaced by the
     * location name that either parser reads.
     */
    private String currentLocation = Util.getCurrentCity();
    private LocationManager mLocationMgr;
    /**
     * The fix chosen in the current location request. The listener acts only while this is null,
     * so one non-null fix blocks later listener callbacks until getCurrentLocationFromProvider
     * assigns it again.
     */
    Location                newLocation              = null;
    /**
     * Compared with each new fix in getBestLocation; while it is null, that method returns the new
     * fix unchanged.
     */
    private Location        mLastLocation;
    /**
     * Bound to the main looper, so stored coordinates and the fetch that follows are handled on
     * the main thread whatever thread posted the message.
     */
    private Handler         mHandler;
    /**
     * The last "latitude,longitude" string received by the handler.
     */
    String                  latlng;

    /**
     * Double-checked lazy creation. The context from the first call is kept for the life of the
     * instance, and later calls ignore their argument.
     */
    public static ParseWeatherData getInstance(Context context) {
        if (instance == null) {
            synchronized (ParseWeatherData.class) {
                if (instance == null) {
                    instance = new ParseWeatherData(context);
                }
            }
        }

        return instance;
    }

    public CompleteCallback getCallback() {
        return callback;
    }

    public void setCallback(CompleteCallback callback) {
        this.callback = callback;
    }

    public NoLocationCallback getNoLocationCallback() {
        return noLocationCallback;
    }

    public void setNoLocationCallback(NoLocationCallback noLocationCallback) {
        this.noLocationCallback = noLocationCallback;
    }

    public String getCurrentLocation() {
        return this.currentLocation;
    }

    public void setCurrentLocation(String location) {
        this.currentLocation = location;
    }

    /**
     * The preference helper and location manager are obtained before initializingHandler, and the
     * overseas flag is captured here once; a change reported later by Util.isOverSeas does not
     * reach this instance.
     */
    private ParseWeatherData(Context context) {
        this.context = context;
        this.helper = PreferenceHelper.getInstance(this.context);
        // The literal "location" is the name of the platform location service, so this yields the
        // LocationManager.
        this.mLocationMgr = (LocationManager) this.context.getSystemService("location");
        this.isOverSeas = Util.isOverSeas();

        initializingHandler();
    }

    /**
     * Invoked on the main thread, from onPostExecute through the parser, after the forecast has
     * been saved to preferences.
     */
    public interface CompleteCallback {
        public void onComplete(ParseWeatherData parser);
    }
    /**
     * Invoked when neither the network nor the GPS provider can give a last known fix.
     */
    public interface NoLocationCallback {
        public void onNoLocation();
    }

    /**
     * Runs the HTTP request on the network executor and hands the body to the matching parser on
     * the main thread.
     */
    class WeatherDataFromWebTask extends
            AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays null unless the whole body is read; a null result makes onPostExecute skip
            // parsing and the callback.
            String result = null;
            HttpClient client = null;
            try {
                // With fewer than two parameters it returns null, so nothing is parsed or
                // reported.
                if (params.length < ParseWeatherData.UPDATE_LATLNG) {
                    return null;
                }
                String latitude = params[0];
                String longitude = params[1];

                StringBuilder sb = new StringBuilder();

                if (ParseWeatherData.this.isOverSeas) {
                    // The system property points the request at a stand-in; the service is the default.
                    sb.append(System.getProperty("weather.openweathermap.url", OPENWEATHERURL));
                    // Example: a coordinate of 43.00035, -75.4999 gives
                    // "…daily?lat=43.00035&lon=-75.4999&mode=xml&units=metric&cnt=7&appid="
                    // followed by the key. With metric units the parser can treat the min and max
                    // values as Celsius.
                    sb.append("lat=");
                    sb.append(latitude);
                    sb.append("&lon=");
                    sb.append(longitude);
                    sb.append("&mode=xml");
                    sb.append("&units=metric");
                    sb.append("&cnt=7");
                    sb.append("&appid=");
                    sb.append(OPENWEATHER_APP_KEY);
                } else {
                    // Builds "…weather.xml?extra=weekly&fpos=<lat>,<lng>&appkey=<key>", sending
                    // the coordinate as one comma-separated value.
                    sb.append(System.getProperty("weather.daum.url", DAUMWEATHERURL));
                    sb.append("?extra=weekly");
                    sb.append("&fpos=");
                    sb.append(latitude);
                    sb.append(",");
                    sb.append(longitude);
                    sb.append("&appkey=");
                    sb.append(DAUM_API_APP_KEY);
                }

                // A new client is made for each request and its connection manager is shut down in
                // finally, so no connection outlives the task.
                client = new DefaultHttpClient();

                HttpGet getRequest = new HttpGet(sb.toString());

                HttpParams httpParams = client.getParams();
                // Both the connect and the read timeouts are 3 seconds. A timeout throws, the
                // catch below absorbs it, and the task returns null.
                HttpConnectionParams.setConnectionTimeout(httpParams, 3 * 1000);
                HttpConnectionParams.setSoTimeout(httpParams, 3 * 1000);

                HttpResponse getResponse = client.execute(getRequest);

                // Reads the body as UTF-8. readLine drops line terminators, so the result is the
                // body with its lines joined.
                BufferedReader readr = new BufferedReader(
                        new InputStreamReader(getResponse.getEntity()
                                .getContent(), "utf-8"));
                StringBuilder resultBuilder = new StringBuilder();
                String line;
                while ((line = readr.readLine()) != null) {
                    resultBuilder.append(line);
                }
                result = resultBuilder.toString();
            } catch (Exception e) {
                // Any failure (network, timeout, a bad entity) is only printed, and result stays
                // null.
                e.printStackTrace();
            } finally {
                // Runs in finally, so the update time is recorded after failed requests as well as
                // successful ones.
                Calendar cal = Calendar.getInstance();
                helper.put("weatherUpdateTime", cal.getTimeInMillis());
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The analytics event is logged before parsing, so it counts replies received, not
            // replies parsed.
            if (result != null) {
                if (ParseWeatherData.this.isOverSeas) {
                    FlurryAgent.logEvent("call_weather_api_openweather");
                    ParseWeatherData.this.getParsingOverseasData(result);
                } else {
                    FlurryAgent.logEvent("call_weather_api_daum");
                    ParseWeatherData.this.getParsedString(result);
                }
            }
        }
    }

    /**
     * Unlike getWeatherData, this restarts a fetch that is running. cancel(false) lets the old
     * doInBackground finish but routes it to onCancelled instead of onPostExecute, so only the new
     * task's result is parsed.
     */
    private void updateWeatherInfo() {
        if (isLoading()) {
            getWeatherDataFromWebTask.cancel(false);
        }
        getWeatherDataFromWebTask = new WeatherDataFromWebTask();
        // The coordinate is read after the handler has stored the new latitude and longitude, so
        // the fetch uses the fresh fix.
        float[] coordinate = getLocationCoordinate();
        getWeatherDataFromWebTask.executeOnExecutor(ThreadPoolManager.getNetworkExecutor(), new String[]{
                String.valueOf(coordinate[0]), String.valueOf(coordinate[1])
        });
    }

    /**
     * Picks the country default first and then passes it as the fallback when reading the stored
     * coordinate. Example: with the country set to Japan and nothing stored, the result is
     * {35.69166, 139.69766}; once the handler has stored a fix, that fix is returned whatever the
     * country.
     */
    private float[] getLocationCoordinate() {
        float[] coordinate = new float[2];
        if (Util.getCurrentCountry().equals(Util.COUNTRY_KOREA)) {
            coordinate[0] = ParseWeatherData.this.DEFAULT_LAT_FOR_DOMESTIC;
            coordinate[1] = ParseWeatherData.this.DEFAULT_LNG_FOR_DOMESTIC;
        } else if (Util.getCurrentCountry().equals(Util.COUNTRY_JAPAN)) {
            coordinate[0] = ParseWeatherData.this.DEFAULT_LAT_FOR_JAPAN;
            coordinate[1] = ParseWeatherData.this.DEFAULT_LNG_FOR_JAPAN;
        } else if (Util.getCurrentCountry().equals(Util.COUNTRY_CHINA)) {
            coordinate[0] = ParseWeatherData.this.DEFAULT_LAT_FOR_CHINA;
            coordinate[1] = ParseWeatherData.this.DEFAULT_LNG_FOR_CHINA;
        } else {
            coordinate[0] = ParseWeatherData.this.DEFAULT_LAT_FOR_OVERSEA;
            coordinate[1] = ParseWeatherData.this.DEFAULT_LNG_FOR_OVERSEA;
        }
        coordinate[0] = this.helper.getFloatValue(
                "location_latitude", coordinate[0]);
        coordinate[1] = this.helper.getFloatValue(
                "location_longitude", coordinate[1]);
        return coordinate;
    }

    /**
     * Walks the XML once with a pull parser. Each time element inside forecast opens a model, its
     * child elements fill that model from attributes, and the closing time tag appends it.
     * Location text is captured from the name element inside location.
     */
    private void getParsingOverseasData(String aInputString) {
        try {
            // Counts the time elements already appended, which lets only the first day receive
            // morning, day, evening and night temperatures.
            int eventType;
            int aTimeIndex = 0; // time index

            this.dataModelArr = new ArrayList<SerializedForecastWeatherDataModel>();
            this.xmlFactoryObject = XmlPullParserFactory.newInstance();
            this.xmlFactoryObject.setNamespaceAware(true);
            this.myParser = this.xmlFactoryObject.newPullParser();
            this.myParser.setInput(new StringReader(aInputString));
            eventType = this.myParser.getEventType();

            // forecastFlag is true from the forecast start tag to its end tag, so child tags are
            // read only there. locationFlag is true from the location start tag until a name end
            // tag.
            boolean locationFlag = false;
            boolean forecastFlag = false;
            // Holds the name of the last start tag and is not cleared at end tags, so text that
            // follows a closing tag is checked against the last opened element.
            String tag = "";
            String aLocation = "";
            SerializedForecastWeatherDataModel aDataModel = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    tag = this.myParser.getName();
                    if (tag.equals("forecast")) {
                        forecastFlag = true;
                    }

                    if (tag.equals("location")) {
                        locationFlag = true;
                    }

                    if (forecastFlag) {
                        if (tag.equals("time")) {
                            // Child tags that come before the first time element are ignored
                            // because they need a model to write into.
                            aDataModel = new SerializedForecastWeatherDataModel();
                            aDataModel.date = myParser.getAttributeValue("",
                                    "day");
                        } else if (tag.equals("symbol")) {
                            // weatherValue takes the descriptive name attribute, and the number
                            // attribute is mapped to a symbol string from "1" to "12".
                            aDataModel.weatherValue = myParser.getAttributeValue(
                                    "", "name");
                            String weatherSymbol = "";
                            String check = myParser.getAttributeValue("",
                                    "number");

                            // Only listed codes are matched, as exact strings. Example: "802"
                            // gives "3" and "615" gives "7", while a code not listed leaves
                            // weatherSymbol as "", which saveWeather later turns into "NA".
                            if (check.equals("800") || check.equals("904")
                                    || check.equals("951")
                                    || check.equals("952")
                                    || check.equals("953")
                                    || check.equals("954")
                                    || check.equals("955")) {
                                weatherSymbol = "1";
                            } else if (check.equals("801")) {
                                weatherSymbol = "2";
                            } else if (check.equals("802")) {
                                weatherSymbol = "3";
                            } else if (check.equals("803") || check.equals("804")
                                    || check.equals("903")) {
                                weatherSymbol = "4";
                            } else if (check.equals("300") || check.equals("301")
                                    || check.equals("302")
                                    || check.equals("310")
                                    || check.equals("311")
                                    || check.equals("312")
                                    || check.equals("321")) {
                                weatherSymbol = "5";
                            } else if (check.equals("500") || check.equals("501")
                                    || check.equals("502")
                                    || check.equals("503")
                                    || check.equals("504")
                                    || check.equals("906")) {
                                weatherSymbol = "6";
                            } else if (check.equals("615") || check.equals("616")) {
                                weatherSymbol = "7";
                            } else if (check.equals("511") || check.equals("520")
                                    || check.equals("521")
                                    || check.equals("522")
                                    || check.equals("531")
                                    || check.equals("600")
                                    || check.equals("601")
                                    || check.equals("602")
                                    || check.equals("611")
                                    || check.equals("620")
                                    || check.equals("621")
                                    || check.equals("622")) {
                                weatherSymbol = "8";
                            } else if (check.equals("200") || check.equals("201")
                                    || check.equals("202")
                                    || check.equals("210")
                                    || check.equals("211")
                                    || check.equals("212")
                                    || check.equals("221")
                                    || check.equals("230")
                                    || check.equals("231")
                                    || check.equals("232")
                                    || check.equals("781")
                                    || check.equals("900")
                                    || check.equals("901")
                                    || check.equals("902")
                                    || check.equals("960")
                                    || check.equals("961")
                                    || check.equals("962")) {
                                weatherSymbol = "9";
                            } else if (check.equals("701") || check.equals("711")
                                    || check.equals("721")
                                    || check.equals("731")
                                    || check.equals("741")
                                    || check.equals("751")
                                    || check.equals("761")
                                    || check.equals("762")
                                    || check.equals("771")) {
                                weatherSymbol = "10";
                            } else if (check.equals("905") || check.equals("956")
                                    || check.equals("957")
                                    || check.equals("958")
                                    || check.equals("959")) {
                                weatherSymbol = "11";
                            } else if (check.equals("950") || check.equals("NA")) {
                                weatherSymbol = "12";
                            }
                            aDataModel.weatherSymbol = weatherSymbol;
                        } else if (tag.equals("precipitation")) {
                            // Assigned only when the attribute is present; otherwise the model
                            // keeps its previous precipitation value.
                            String precipitation = this.myParser.getAttributeValue("", "value");
                            if(precipitation != null) {
                                aDataModel.precipitation = precipitation;
                            }
                        } else if (tag.equals("windDirection")) {
                            // Converts degrees to a 16-point compass label using 22.5° sectors
                            // centred on each point, so each boundary sits 11.25° from a point. An
                            // empty attribute counts as 0°.
                            String strWindDirection = this.myParser.getAttributeValue("", "deg");
                            if(strWindDirection.equals("")) {
                                strWindDirection = "0";
                            }
                            float windDirection = Float.valueOf(strWindDirection);
                            // Example: 200° falls in [191.25, 213.75) and becomes "SSW". Both 5°
                            // and 350° match no range and fall to the final branch, "N".
                            if(windDirection >= 11.25 && windDirection < 33.75) {
                                aDataModel.windDirection = "NNE";
                            } else if(windDirection >= 33.75 && windDirection < 56.25) {
                                aDataModel.windDirection = "NE";
                            } else if(windDirection >= 56.25 && windDirection < 78.75) {
                                aDataModel.windDirection = "ENE";
                            } else if(windDirection >= 78.75 && windDirection < 101.25) {
                                aDataModel.windDirection = "E";
                            } else if(windDirection >= 101.25 && windDirection < 123.75) {
                                aDataModel.windDirection = "ESE";
                            } else if(windDirection >= 123.75 && windDirection < 146.25) {
                                aDataModel.windDirection = "SE";
                            } else if(windDirection >= 146.25 && windDirection < 168.75) {
                                aDataModel.windDirection = "SSE";
                            } else if(windDirection >= 168.75 && windDirection < 191.25) {
                                aDataModel.windDirection = "S";
                            } else if(windDirection >= 191.25 && windDirection < 213.75) {
                                aDataModel.windDirection = "SSW";
                            } else if(windDirection >= 213.75 && windDirection < 236.25) {
                                aDataModel.windDirection = "SW";
                            } else if(windDirection >= 236.25 && windDirection < 258.75) {
                                aDataModel.windDirection = "WSW";
                            } else if(windDirection >= 258.75 && windDirection < 281.25) {
                                aDataModel.windDirection = "W";
                            } else if(windDirection >= 281.25 && windDirection < 303.75) {
                                aDataModel.windDirection = "WNW";
                            } else if(windDirection >= 303.75 && windDirection < 326.25) {
                                aDataModel.windDirection = "NW";
                            } else if(windDirection >= 326.25 && windDirection < 348.75) {
                                aDataModel.windDirection = "NNW";
                            } else {
                                aDataModel.windDirection = "N";
                            }
                        } else if (tag.equals("windSpeed")) {
                            // Copied as text from the mps attribute with no conversion.
                            aDataModel.windSpeed = this.myParser.getAttributeValue("", "mps");
                        } else if (tag.equals("temperature")) {
                            // The int cast truncates toward zero: "21.9" becomes 21 and "-3.7"
                            // becomes -3. The Fahrenheit value is computed from the truncated
                            // Celsius string.
                            int minTemperature = (int) Double.parseDouble(this.myParser.getAttributeValue("", "min"));
                            aDataModel.minTemperature = String.valueOf(minTemperature);
                            aDataModel.minTempInFahrenheit = SerializedForecastWeatherDataModel.getFahrenheitFromCelcius(aDataModel.minTemperature);
                            int maxTemprature = (int) Double.parseDouble(this.myParser.getAttributeValue("", "max"));
                            aDataModel.maxTemperature = String.valueOf(maxTemprature);
                            aDataModel.maxTempInFahrenheit = SerializedForecastWeatherDataModel.getFahrenheitFromCelcius(aDataModel.maxTemperature);

                            // Only the first appended day gets the per-period temperatures; later
                            // days keep whatever those fields held when the model was created.
                            if (aTimeIndex == 0) {
                                int mornTemperature = (int) Double.parseDouble(this.myParser.getAttributeValue("", "morn"));
                                aDataModel.mornTemperature = String.valueOf(mornTemperature);
                                aDataModel.mornTempInFahrenheit = SerializedForecastWeatherDataModel.getFahrenheitFromCelcius(aDataModel.mornTemperature);
                                String dayTempStr = this.myParser.getAttributeValue("", "day");
                                // The day temperature is taken from the already truncated maximum,
                                // not from the day attribute, so it equals maxTemperature.
                                int dayTemperature = (int) Double.parseDouble(aDataModel.maxTemperature);
                                aDataModel.dayTemperature = String.valueOf(dayTemperature);
                                aDataModel.dayTempInFahrenheit = SerializedForecastWeatherDataModel.getFahrenheitFromCelcius(aDataModel.dayTemperature);
                                int eveTemperature = (int) Double.parseDouble(this.myParser.getAttributeValue("", "eve"));
                                aDataModel.eveTemperature = String.valueOf(eveTemperature);
                                aDataModel.eveTempInFahrenheit = SerializedForecastWeatherDataModel.getFahrenheitFromCelcius(aDataModel.eveTemperature);
                                int nightTemperature = (int) Double.parseDouble(this.myParser.getAttributeValue("", "night"));
                                aDataModel.nightTemperature = String.valueOf(nightTemperature);
                                aDataModel.nightTempInFahrenheit = SerializedForecastWeatherDataModel.getFahrenheitFromCelcius(aDataModel.nightTemperature);
                            }
                        } else if (tag.equals("humidity")) {
                            // Copied as text from the value attribute.
                            aDataModel.humidity = this.myParser.getAttributeValue("", "value");
                        }
                    }
                    break;

                case XmlPullParser.TEXT:
                    // Runs only while locationFlag is set and the last start tag is name. The name
                    // is written to preferences and to currentLocation at once, before the
                    // forecast is parsed.
                    if (locationFlag && tag.equals("name")) {
                        aLocation = this.myParser.getText();
                        helper.put("location_current", aLocation);
                        setCurrentLocation(aLocation);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The check uses the last start tag, not the closing tag's name, so the flag
                    // drops at the first end tag after a name element opens.
                    if (locationFlag && tag.equals("name")) {
                        locationFlag = false;
                    }

                    // Stamps each day with the location read so far, then appends it and advances
                    // aTimeIndex.
                    if (this.myParser.getName().equals("time") && forecastFlag) {
                        aDataModel.location = aLocation;
                        this.dataModelArr.add(aDataModel);
                        aTimeIndex++;
                    }

                    if (this.myParser.getName().equals("forecast")) {
                        forecastFlag = false;
                    }

                    break;
                default:
                    break;
                }
                // next() also throws on malformed XML. The catch below then drops the whole parse,
                // and no save or callback happens.
                eventType = this.myParser.next();
            }
            // Saving runs before the location is stored. saveWeather has already replaced an empty
            // location with "NA", so that is the value written. With no time elements, get(0)
            // throws and the callback is not reached.
            saveWeather();
            this.helper.put("location_current", this.dataModelArr.get(0).location);
            this.callback.onComplete(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises every field with changeEmptyStringToNA and writes it under a key with the day
     * index as suffix. Example: seven days give keys "date0" to "date6" and weatherDataCount 7.
     * Keys from an earlier, longer run are not removed, so weatherDataCount alone marks how many
     * are current.
     */
    private void saveWeather() {
        int index = 0;
        // changeEmptyStringToNA calls length(), so every field read here must be non-null or the
        // loop throws and the caller's catch ends the parse.
        for (SerializedForecastWeatherDataModel model : dataModelArr) {
            model.date = changeEmptyStringToNA(model.date);
            model.humidity = changeEmptyStringToNA(model.humidity);
            model.location = changeEmptyStringToNA(model.location);
            model.precipitation = changeEmptyStringToNA(model.precipitation);
            model.minTemperature = changeEmptyStringToNA(model.minTemperature);
            model.minTempInFahrenheit = changeEmptyStringToNA(model.minTempInFahrenheit);
            model.maxTemperature = changeEmptyStringToNA(model.maxTemperature);
            model.maxTempInFahrenheit = changeEmptyStringToNA(model.maxTempInFahrenheit);
            model.curTemperature = changeEmptyStringToNA(model.curTemperature);
            model.curTempInFahrenheit = changeEmptyStringToNA(model.curTempInFahrenheit);
            model.mornTemperature = changeEmptyStringToNA(model.mornTemperature);
            model.mornTempInFahrenheit = changeEmptyStringToNA(model.mornTempInFahrenheit);
            model.dayTemperature = changeEmptyStringToNA(model.dayTemperature);
            model.dayTempInFahrenheit = changeEmptyStringToNA(model.dayTempInFahrenheit);
            model.eveTemperature = changeEmptyStringToNA(model.eveTemperature);
            model.eveTempInFahrenheit = changeEmptyStringToNA(model.eveTempInFahrenheit);
            model.nightTemperature = changeEmptyStringToNA(model.nightTemperature);
            model.nightTempInFahrenheit = changeEmptyStringToNA(model.nightTempInFahrenheit);
            model.weatherSymbol = changeEmptyStringToNA(model.weatherSymbol);
            model.weatherValue = changeEmptyStringToNA(model.weatherValue);
            model.windDirection = changeEmptyStringToNA(model.windDirection);
            model.windSpeed = changeEmptyStringToNA(model.windSpeed);

            helper.put("minTemperature" + index, model.minTemperature);
            helper.put("date" + index, model.date);
            helper.put("humidity" + index, model.humidity);
            helper.put("location" + index, model.location);
            helper.put("precipitation" + index, model.precipitation);
            helper.put("minTemperature" + index, model.minTemperature);
            helper.put("minTempInFahrenheit" + index, model.minTempInFahrenheit);
            helper.put("maxTemperature" + index, model.maxTemperature);
            helper.put("maxTempInFahrenheit" + index, model.maxTempInFahrenheit);
            helper.put("curTemperature" + index, model.curTemperature);
            helper.put("curTempInFahrenheit" + index, model.curTempInFahrenheit);
            helper.put("mornTemperature" + index, model.mornTemperature);
            helper.put("mornTempInFahrenheit" + index, model.mornTempInFahrenheit);
            helper.put("dayTemperature" + index, model.dayTemperature);
            helper.put("dayTempInFahrenheit" + index, model.dayTempInFahrenheit);
            helper.put("eveTemperature" + index, model.eveTemperature);
            helper.put("eveTempInFahrenheit" + index, model.eveTempInFahrenheit);
            helper.put("nightTemperature" + index, model.nightTemperature);
            helper.put("nightTempInFahrenheit" + index, model.nightTempInFahrenheit);
            helper.put("weatherSymbol" + index, model.weatherSymbol);
            helper.put("weatherValue" + index, model.weatherValue);
            helper.put("windDirection" + index, model.windDirection);
            helper.put("windSpeed" + index, model.windSpeed);
            index++;
        }

        // Written after the loop, so on an empty list the count is 0.
        helper.put("weatherDataCount", index);
    }

    /**
     * Returns "NA" for an empty string and the input otherwise. A null argument throws
     * NullPointerException.
     */
    private String changeEmptyStringToNA(String data) {
        if(data.length() > 0) {
            return data;
        } else {
            return "NA";
        }
    }

    /**
     * Returns the live list from the last parse, not a copy, so changes made by a caller are
     * visible to this instance.
     */
    public ArrayList<SerializedForecastWeatherDataModel> getDataModelArr() {
        return dataModelArr;
    }

    /**
     * The next parse replaces this list with a new one.
     */
    public void setDataModelArr(ArrayList<SerializedForecastWeatherDataModel> dataModelArr) {
        this.dataModelArr = dataModelArr;
    }
    /**
     * Collects every shortTermForecast and weeklyForecast element into a raw list, filling fields
     * from the text of their child elements. It then keeps the first entry and the entries dated
     * after today, normalises their temperatures, saves them and reports completion.
     */
    private void getParsedString(String aInputString) {
        int eventType;
        SerializedForecastWeatherDataModel mModel = null;

        try {
            dataModelArr = new ArrayList<SerializedForecastWeatherDataModel>();
            // Holds every parsed forecast element before filtering into dataModelArr.
            ArrayList<SerializedForecastWeatherDataModel> currentWeatherArray = new ArrayList<SerializedForecastWeatherDataModel>();
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            myParser = xmlFactoryObject.newPullParser();
            myParser.setInput(new StringReader(aInputString));
            eventType = myParser.getEventType();

            String aLocation = "";
            String tag = "";
            Calendar calendar = Calendar.getInstance();
            // today has the form yyyyMMdd so it can be compared numerically with the first eight
            // characters of applyTime.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
            String today = simpledateformat.format(calendar.getTime());

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        tag = myParser.getName();
                        // Each forecast element starts a new model, and following text goes into
                        // it until the next one opens.
                        if (tag.equals("shortTermForecast") || tag.equals("weeklyForecast")) {
                            mModel = new SerializedForecastWeatherDataModel();
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // The mapped name is kept only when the mapping returns something
                        // different from the raw text. Otherwise aLocation stays empty and
                        // regionName2 fills it.
                        if (tag.equals("regionName1")) {
                            String temp = ResourceUtil.locationDataMappingV2toV1(myParser.getText());
                            if (temp != null && !temp.equals(myParser.getText())) {
                                aLocation = temp;
                            }
                        } else if (tag.equals("regionName2")) {
                            // regionName2 is used only when regionName1 gave no mapped name, so
                            // the mapped name takes priority.
                            if(aLocation.isEmpty()) {
                                aLocation = myParser.getText();
                            }
                        }

                        // Text seen before the first forecast element has no model and is ignored,
                        // apart from the region names above.
                        if (mModel != null) {
                            if (tag.equals("temperature")) {
                                // Rounds half up: "12.5" becomes 13 and "-2.5" becomes -2. A
                                // non-numeric text throws and ends the parse with the toast below.
                                mModel.curTemperature = String.valueOf(Math.round(Float.parseFloat(myParser.getText())));
                                mModel.curTempInFahrenheit = SerializedForecastWeatherDataModel.getFahrenheitFromCelcius(mModel
                                        .curTemperature);
                            } else if(tag.equals("windSpeed")) {
                                mModel.windSpeed = myParser.getText();
                            } else if(tag.equals("windDirectionCode")) {
                                mModel.windDirection = getWindDirection(myParser.getText());
                            } else if(tag.equals("humidity")) {
                                mModel.humidity = myParser.getText();
                            } else if (tag.equals("weatherIconCode")
                                    || tag.equals("amWeatherIconCode")) {
                                // Both icon tags write the same fields, so whichever appears last
                                // in an element wins. weatherValue receives the symbol, not a
                                // description.
                                mModel.weatherSymbol = weatherDataMapping(myParser.getText());
                                mModel.weatherValue = mModel.weatherSymbol;
                            } else if (tag.equals("amTemperature")) {
                                // amTemperature and pmTemperature are stored as min and max here
                                // and swapped later if they are the wrong way round.
                                mModel.minTemperature = myParser.getText();
                            } else if (tag.equals("pmTemperature")) {
                                mModel.maxTemperature = myParser.getText();
                            } else if (tag.equals("applyTime")) {
                                mModel.date = myParser.getText();
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        String name = myParser.getName();
                        // Clearing tag here stops whitespace text between elements from being
                        // credited to the element that just closed.
                        tag = "";
                        if (name.equals("shortTermForecast") || name.equals("weeklyForecast")) {
                            // The model takes the location known when it closes, so the region
                            // elements must come before the forecast elements to be attached.
                            mModel.location = aLocation;
                            currentWeatherArray.add(mModel);
                        }
                        break;

                    default:
                        break;
                }
                eventType = myParser.next();
            }

            // Index 0 is always kept; every later entry is kept only if its date is after today.
            // Example: with today 20240105, entries dated 20240105, 20240105 and 20240106 keep
            // indexes 0 and 2.
            if (currentWeatherArray.size() >= 1) {
                int count = currentWeatherArray.size();
                for (int index = 0; index < count; index++) {
                    SerializedForecastWeatherDataModel aModel = currentWeatherArray.get(index);
                    // Requires date to hold at least eight characters; a shorter or missing date
                    // throws and ends the parse with the toast.
                    String applyTime = aModel.date.substring(0, 8);
                    if(index == 0 || Long.parseLong(applyTime) > Long.parseLong(today)) {
                        // Orders the pair so min ≤ max: am 5 and pm 2 become min 2 and max 5.
                        // Long.parseLong needs whole-number text, so a decimal value throws.
                        Long mintem = Math.min(Long.parseLong(aModel.minTemperature), Long.parseLong(aModel.maxTemperature));
                        Long maxtem = Math.max(Long.parseLong(aModel.minTemperature), Long.parseLong(aModel.maxTemperature));
                        aModel.minTemperature = String.valueOf(mintem);
                        aModel.maxTemperature = String.valueOf(maxtem);
                        aModel.minTempInFahrenheit = SerializedForecastWeatherDataModel.getFahrenheitFromCelcius(aModel.minTemperature);
                        aModel.maxTempInFahrenheit = SerializedForecastWeatherDataModel.getFahrenheitFromCelcius(aModel.maxTemperature);
                        this.dataModelArr.add(aModel);
                        // When the second entry is kept, its min and max (with Fahrenheit)
                        // overwrite the first entry's, so the first saved day shows the next kept
                        // day's range.
                        if(dataModelArr.size() == 2) {
                            SerializedForecastWeatherDataModel aRealModel = dataModelArr.get(0);
                            aRealModel.minTemperature = aModel.minTemperature;
                            aRealModel.maxTemperature = aModel.maxTemperature;
                            aRealModel.minTempInFahrenheit = aModel.minTempInFahrenheit;
                            aRealModel.maxTempInFahrenheit = aModel.maxTempInFahrenheit;
                        }
                    }
                }
                // Saves only the filtered list, then stores aLocation as-is. An empty aLocation is
                // kept here, unlike the "NA" that saveWeather writes per entry.
                saveWeather();
                helper.put("location_current", aLocation);
                setCurrentLocation(aLocation);
                callback.onComplete(this);
            } else {
                // With no forecast elements, a toast is shown and the callback is not invoked.
                Util.toastMessageSingle(this.context.getString(R.string.location_not_found), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            // Any parse or number error shows the same toast as a reply with no forecast, and the
            // callback is not invoked.
            Util.toastMessageSingle(this.context.getString(R.string.location_not_found), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    // Maps a weather icon code to the app's weather symbol; unknown codes are returned unchanged.
    private String weatherDataMapping(String original) {
        String result = original;

        // Matching is by exact string, so "1" and "01" are different inputs. Example: "05" gives
        // "2", "12" gives "8", "17" gives "9", and "01" is returned unchanged.
        if (original.equals("1")) {
            result = "1";
        } else if (original.equals("02") || original.equals("05")
                || original.equals("06")) {
            result = "2";
        } else if (original.equals("03")) {
            result = "3";
        } else if (original.equals("04")) {
            result = "4";
        } else if (original.equals("7") || original.equals("8")
                || original.equals("9") || original.equals("10")) {
            result = "6";
        } else if (original.equals("14") || original.equals("15")
                || original.equals("16") || original.equals("19")) {
            result = "7";
        } else if (original.equals("11") || original.equals("12")
                || original.equals("13")) {
            result = "8";
        } else if (original.equals("17")) {
            result = "9";
        } else if (original.equals("18")) {
            result = "10";
        } else if (original.equals("")) {
            result = "12";
        } else if (original.equals("-")) {
            result = "12";
        } else if (original.equals("0")) {
            result = "12";
        }

        return result;
    }

    /**
     * Starts a fetch for the stored or default coordinate unless one is already running. Unlike
     * updateWeatherInfo, it leaves a running task alone.
     */
    public void getWeatherData() {
        float[] coordinate = getLocationCoordinate();
        // Returns only when both values are exactly 0, which happens only if 0,0 was stored,
        // because every country default is non-zero.
        if(coordinate[0] == 0 && coordinate[1] == 0) {
            return;
        }

        // Stops any pending location updates so a later fix does not start a second fetch through
        // the handler.
        this.mLocationMgr.removeUpdates(listener);

        if (isLoading())
            return;
        getWeatherDataFromWebTask = new WeatherDataFromWebTask();
        getWeatherDataFromWebTask.executeOnExecutor(ThreadPoolManager.getNetworkExecutor(),
                new String[] { String.valueOf(coordinate[0]),
                        String.valueOf(coordinate[1]) });
    }

    /**
     * Removes old updates, then registers the listener with the network provider and, only when it
     * has no last known fix, with GPS. requestLocationUpdates without a looper argument uses the
     * calling thread's looper, so this must be called on a looper thread.
     */
    public void getCurrentLocationFromProvider() {
        this.mLocationMgr.removeUpdates(this.listener);
        // Assigning newLocation here re-arms the listener when the result is null: a fix that
        // arrives later through onLocationChanged is then used.
        this.newLocation = requestUpdatesFromProvider("network", 0);
        if (this.newLocation == null)
            this.newLocation = requestUpdatesFromProvider("gps", 0);
        if (this.newLocation != null) {
            Location bestLocation = getBestLocation(this.newLocation,
                    this.mLastLocation);
            // Posts the chosen fix to the handler, which stores it and starts a fetch; the fetch
            // does not run inside this call.
            updateUILocation(bestLocation);
        } else {
            // When there is no last known fix, the listener stays registered, so a later fix can
            // still trigger a fetch after this callback.
            if(this.noLocationCallback != null) {
                this.noLocationCallback.onNoLocation();
            }
        }
    }

    /**
     * Registers the listener only when the provider is enabled, then returns that provider's last
     * known fix, or null if it is disabled or has none.
     */
    private Location requestUpdatesFromProvider(String provider,
            int errorResId) {
        Location location = null;
        if (this.mLocationMgr.isProviderEnabled(provider)) {
            this.mLocationMgr.requestLocationUpdates(provider,
                    SECONDS_TO_UP, METERS_TO_UP, this.listener);
            location = this.mLocationMgr.getLastKnownLocation(provider);
        }
        return location;
    }

    /**
     * Treats two null providers as equal; a null first argument with a non-null second is unequal.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private void initializingHandler() {
        // Because this runs on the main looper, the stored coordinates are written before
        // updateInfo reads them back in getLocationCoordinate.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case UPDATE_LATLNG:
                        // Example: the text "1.5,-2.25" is stored as latitude 1.5f and longitude
                        // -2.25f.
                        latlng = (String)msg.obj;
                        String [] data = latlng.split(",");
                        helper.put("location_latitude", Float.parseFloat(data[0]));
                        helper.put("location_longitude", Float.parseFloat(data[1]));
                        // Drops queued UPDATE_LATLNG messages and stops location updates, so one
                        // batch of fixes leads to one fetch.
                        mHandler.removeMessages(msg.what);
                        mLocationMgr.removeUpdates(listener);
                        updateInfo();
                }
            }
        };
    }

    /**
     * Returns whichever of the new fix (first) and the previous fix (second) is better, judged
     * first by age and then by accuracy.
     */
    protected Location getBestLocation(Location paramLocation1,
            Location paramLocation2) {
        if (paramLocation2 == null) {
            return paramLocation1;
        }
        // A fix that is more than 120000 ms (two minutes) newer wins outright, and one more than
        // two minutes older loses outright.
        long l = paramLocation1.getTime() - paramLocation2.getTime();
        boolean bool1 = l > 120000L;
        boolean bool2 = l < -120000L;
        boolean bool3 = l > 0L;
        if (bool1)
            return paramLocation1;
        if (bool2)
            return paramLocation2;
        // The accuracy difference is truncated to an int, so 20.7 against 20.2 gives 0 and counts
        // as equal. A smaller accuracy value means a more accurate fix.
        int i = (int) (paramLocation1.getAccuracy() - paramLocation2
                .getAccuracy());
        boolean bool4 = i > 0;
        boolean bool5 = i < 0;
        boolean bool6 = i > 200;
        boolean bool7 = isSameProvider(paramLocation1.getProvider(),
                paramLocation2.getProvider());
        // A more accurate new fix wins regardless of age within the two-minute window.
        if (bool5) {
            return paramLocation1;
        }

        // A newer fix that is no less accurate wins.
        if ((bool3) && (!bool4)) {
            return paramLocation1;
        }
        // A newer fix up to 200 less accurate still wins when both came from the same provider.
        // Example: 30 s newer with accuracies 50 and 20 gives a difference of 30, so the new fix
        // wins with the same provider and loses with different ones.
        if ((bool3) && (!bool6) && (bool7)) {
            return paramLocation1;
        }

        return paramLocation2;
    }

    /**
     * Passes the coordinate as a "latitude,longitude" string built from doubles; the handler
     * splits it on the comma and parses each part with Float.parseFloat.
     */
    private void updateUILocation(Location location) {
        Message localMessage = Message.obtain(this.mHandler,
                UPDATE_LATLNG, location.getLatitude() + "," + location.getLongitude());
        this.mHandler.sendMessage(localMessage);
    }

    /**
     * Only a RUNNING task counts. A task that is still PENDING or already FINISHED does not block
     * or trigger a restart.
     */
    private boolean isLoading() {
        return getWeatherDataFromWebTask != null
                && getWeatherDataFromWebTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Maps the codes "2" to "9" to localised compass labels by exact string match; any other code,
     * including "1", gives "-".
     */
    private String getWindDirection(String data) {
        String value = "-";
        if(data.equals("2")) {
            value = context.getString(R.string.kr_wind_n);
        } else if(data.equals("3")) {
            value = context.getString(R.string.kr_wind_ne);
        } else if(data.equals("4")) {
            value = context.getString(R.string.kr_wind_e);
        } else if(data.equals("5")) {
            value = context.getString(R.string.kr_wind_se);
        } else if(data.equals("6")) {
            value = context.getString(R.string.kr_wind_s);
        } else if(data.equals("7")) {
            value = context.getString(R.string.kr_wind_sw);
        } else if(data.equals("8")) {
            value = context.getString(R.string.kr_wind_w);
        } else if(data.equals("9")) {
            value = context.getString(R.string.kr_wind_nw);
        }
        return value;
    }

    /**
     * Called only from the handler, so every device fix restarts the fetch through
     * updateWeatherInfo.
     */
    private void updateInfo() {
        updateWeatherInfo();
    }

    /**
     * Acts only while newLocation is null. The first fix after that is compared by getBestLocation
     * and posted, and later fixes are ignored until newLocation is cleared again.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (newLocation == null) {
                newLocation = location;
                Location bestLoc = getBestLocation(newLocation, mLastLocation);
                updateUILocation(bestLoc);
            }
        }

        // Provider enable, disable and status changes are ignored; only new fixes matter.
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
}
