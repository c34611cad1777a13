/*
 * Asks a remote service whether a newer build of this package exists and reports the answer
 * through OnCheckCompleteListener. checkUpdate builds a GET URL from the base address, which the
 * update.checker.url system property can override, the package name and the current version code.
 * It optionally shows a spinner dialog and starts VersionCheckTask. The task downloads and parses
 * the JSON body off the UI thread; onPostExecute then hides the dialog and hands the result to
 * process, which calls exactly one listener method. cancelCheckUpdate prevents that callback.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetUpdateChecker {
    private static final String TAG = "WidgetUpdateChecker";

    private static final boolean DEBUG = false;

    public static final String WIDGET_PACKAGE_NAME = "com.quabevik.aqua.appwidget.clock";

    private OnCheckCompleteListener onCheckCompletelistener;
    private Context context;

    private ProgressDialog bar = null;

    String baseURL = "https://www.updates.example/api/";
    String checkapi = "checkAppUpdate?";
    String pkgNameParameter = "packageName=" + WIDGET_PACKAGE_NAME;
    String versionParameter = "&versionCode=";
    /**
     * Read once in the field initializer, so ClockApplication.getInstance() must already exist
     * when a checker is constructed.
     */
    int currentVersion = ClockApplication.getInstance().getVersionCode();

    private VersionCheckTask versionCheckTask;
    /**
     * Unboxed in checkUpdate, so passing null to the three-argument constructor makes checkUpdate
     * throw.
     */
    private Boolean useBar;

    public WidgetUpdateChecker(Context context, OnCheckCompleteListener listener){
        this.context = context;
        this.onCheckCompletelistener = listener;
        // The two-argument form always shows the progress dialog.
        useBar = true;
    }

    public WidgetUpdateChecker(Context context, OnCheckCompleteListener listener, Boolean useBar){
        this.context = context;
        this.onCheckCompletelistener = listener;
        this.useBar = useBar;
    }


	public void checkUpdate(){
        // For currentVersion 12, the query appended to baseURL is
        // checkAppUpdate?packageName=com.quabevik.aqua.appwidget.clock&versionCode=12.
        // The system property points the check at a stand-in; the service is the default.
        String url = System.getProperty("update.checker.url", baseURL) + checkapi + pkgNameParameter + versionParameter + String.valueOf(currentVersion);

        if (useBar){
            // The dialog needs a Context that can host a window, such as an Activity; with an
            // application context show() fails.
            bar = new ProgressDialog(this.context);
            bar.setMessage(ResourceUtil.getString(R.string.under_checking_version));
            bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            bar.show();
        }

        // Each call makes a new task and overwrites this field and bar, so cancelCheckUpdate and
        // hideBar reach only the most recent check.
        versionCheckTask = new VersionCheckTask();
        // AsyncTask.execute must be called on the UI thread, which also suits showing the dialog
        // above.
        versionCheckTask.execute(url);
    }
    
    public void cancelCheckUpdate() {
    	if(versionCheckTask != null) {
    		// cancel(false) does not interrupt a request already in flight. Once cancelled,
    		// onPostExecute is skipped, so no listener method runs; the bar is hidden here.
    		versionCheckTask.cancel(false);
    		hideBar();
    	}
    }

    private class VersionCheckTask extends AsyncTask<String, Void, JSONObject>{

        @Override
        protected JSONObject doInBackground(final String... params) {
            JSONObject object = null;
            HttpClient client = new DefaultHttpClient();
            BufferedReader reader = null;
            try {
                HttpGet request = new HttpGet(params[0]);
                HttpParams httpParams = client.getParams();
                // Both connect and read waits are 3000 ms; a timeout is an IOException and so ends
                // in a null result.
                HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
                HttpConnectionParams.setSoTimeout(httpParams, 3000);
                HttpResponse response = client.execute(request);
                // The body is decoded as UTF-8; readLine strips line breaks and the loop joins
                // lines with no separator, which leaves the JSON meaning unchanged.
                reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));

                String ret = null;
                StringBuilder sb = new StringBuilder();
                while((ret = reader.readLine()) != null) {
                    sb.append(ret);
                }

                object = new JSONObject(sb.toString());
            } catch(ClientProtocolException e) {
            } catch(IOException e) {
            } catch(JSONException e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch(IOException e) {
                    }
                }
                // Runs on every path, success or failure, so the client's connections are
                // released.
                client.getConnectionManager().shutdown();
            }

            // Any network, protocol or parse failure returns null, which process reports as a
            // failed check.
            return object;
        }

        @Override
        protected void onPostExecute( JSONObject result) {
            // The dialog is hidden before process runs, so it is gone when any listener method
            // executes.
            hideBar();
            process(result);
        }

    }

    private void process(final JSONObject json){
        // A null result covers network, protocol and parse failures alike, with no cause passed
        // on.
        if(json == null){
            this.onCheckCompletelistener.onCheckFailed(null);
            return;
        }
        try{
            // All four fields are required. A missing one raises JSONException, which is caught
            // below and reported as a failed check.
            String versionCode = json.getString("versionCode");
            String versionName = json.getString("versionName");
            String url = json.getString("url");
            String status = json.getString("status");

            // Comparison is exact and case-sensitive; any other status, such as "SAME", is
            // reported as a failure with null.
            if(status.equals("same")){
                this.onCheckCompletelistener.onCheckCompleteButSame();
            }else if(status.equals("new")){
                // versionCode must be a decimal integer string, e.g. "12" becomes 12.
                this.onCheckCompletelistener.onNewVersionDetected(Integer.parseInt(versionCode), versionName, url);
            }else{
                this.onCheckCompletelistener.onCheckFailed(null);
            }
        }catch(JSONException e){
            // Only a missing or unreadable field passes its exception to the listener; the other
            // failure paths pass null.
            this.onCheckCompletelistener.onCheckFailed(e);
        }
    }

    private void hideBar(){
        if(bar != null){
            if(bar.isShowing()){
                // dismiss() removes the dialog and its window.
                bar.dismiss();
            }
        }
    }

    // Listener Interface
    public interface OnCheckCompleteListener{
        void onCheckCompleteButSame();
        void onNewVersionDetected(int versionCode, String versionName, String url);
        void onCheckFailed(Throwable e);
    }

}
