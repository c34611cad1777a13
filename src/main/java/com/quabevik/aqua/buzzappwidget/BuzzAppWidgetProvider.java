/*
 * An abstract base over AbsBuzzConfigDataProvider, marked deprecated, that forwards the config get
 * and set callbacks to two abstract methods that subclasses implement. It also keeps action names,
 * extra keys and result codes as constants. The set result is the subclass's boolean, returned
 * unchanged.
 */
package com.quabevik.aqua.buzzappwidget;

import android.content.Context;
import android.content.buzz.AbsBuzzConfigDataProvider;

import java.io.InputStream;
import java.io.OutputStream;

@Deprecated
public abstract class BuzzAppWidgetProvider extends AbsBuzzConfigDataProvider {
    @Deprecated public static final String ACTION_SET_CONFIG_DATA = "com.quabevik.aqua.appwidget.SET_CONFIG_DATA";
    @Deprecated public static final String ACTION_GET_CONFIG_DATA = "com.quabevik.aqua.appwidget.GET_CONFIG_DATA";
    @Deprecated public static final String ACTION_GET_VERSION = "com.quabevik.aqua.appwidget.GET_VERSION";
    @Deprecated public static final String ACTION_CHANGE_SOURCE_BOUNDS = "com.quabevik.aqua.appwidget.CHANGE_SOURCE_BOUNDS";

    @Deprecated public static final String EXTRA_APPWIDGET_ID = "appWidgetId";
    @Deprecated public static final String EXTRA_VERSION = "EXTRA_VERSION";

    @Deprecated public static final int RESULT_CONFIG_NEEDED = 200;
    @Deprecated public static final int RESULT_CONFIG_COMPLETE = 100;
    @Deprecated public static final int RESULT_SUCCESS = 300;
    @Deprecated public static final int RESULT_FAIL = 400;
    @Deprecated public static final int RESULT_ERROR_OVER_SIZE = 500;
    @Deprecated public static final int INVALID_APPWIDGET_ID = 0;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    @Deprecated public final static int CONFIG_MAX_SIZE = 5*1024*1024;

    /**
     * Calls the subclass directly, which writes the config for appWidgetId to the supplied stream.
     */
    @Override
    @Deprecated
    public void onGetConfigData(Context context, int appWidgetId, OutputStream os) {
        onGetConfigurationData(context, appWidgetId, os);
    }
    @Override
    @Deprecated
    public boolean onSetConfigData(Context context, int appWidgetId, InputStream is) {
        return onSetConfigurationData(context, appWidgetId, is);
    }

    /**
     * Subclasses must write the config of the given widget to os.
     */
    @Deprecated
    abstract public void onGetConfigurationData(Context context, int appWidgetId, OutputStream os);
    /**
     * Subclasses read the config from is and return whether it was applied.
     */
    @Deprecated
    abstract public boolean onSetConfigurationData(Context context, int appWidgetId, InputStream is);
}
