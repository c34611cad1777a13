/*
 * Settings fragment that inflates R.xml.settings_app and acts as the click listener for five
 * preference keys. It routes each key to one action: an update check, the store page, an email
 * chooser, a cooperation email, or the open-source notice page. The update check runs only with
 * mobile or Wi-Fi connected and only while no earlier check is pending; the isChecking flag marks
 * that state until a checker callback fires. onDestroy cancels a running check.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.widget.ListView;
import android.widget.Toast;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.view.dialog.BuzzAlertDialog;
import com.quabevik.aqua.appwidget.clock.view.dialog.PopupListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppSettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
	/**
	 * These keys must match the preference keys in settings_app; findPreference returns null for a
	 * missing key, and onCreate would then fail on setOnPreferenceClickListener.
	 */
	public static final String KEY_RATING = "rating";
	public static final String KEY_ASKING = "asking";
	public static final String KEY_COOPERATION = "cooperation";
	public static final String KEY_OPEN_SOURCE = "open_source";
	public static final String KEY_CONFIRM_NEWEST_VERSION = "confirm_newest_version";
	private static final String TAG = "AppSettingFragment";
	
	private WidgetUpdateChecker widgetUpdateChecker;
	/**
	 * True from checkUpdate until one of the three checker callbacks runs; taps in between are
	 * ignored.
	 */
	private boolean isChecking = false;
	private static final String PKG_NAME = "com.quabevik.aqua.appwidget.clock";

	public AppSettingFragment() {
	}
	
	/**
	 * Name and value pair rendered as one line of the error-report body.
	 */
	private class DeviceInfo {
		private String name;
		private String value;
		
		public DeviceInfo(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_app);

		findPreference(KEY_CONFIRM_NEWEST_VERSION).setOnPreferenceClickListener(this);
		findPreference(KEY_RATING).setOnPreferenceClickListener(this);
		findPreference(KEY_ASKING).setOnPreferenceClickListener(this);
		findPreference(KEY_COOPERATION).setOnPreferenceClickListener(this);
		findPreference(KEY_OPEN_SOURCE).setOnPreferenceClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is available here because onActivityCreated follows onCreateView; this removes
		// list padding and draws a 3 px divider.
		ListView list = (ListView) getView().findViewById(android.R.id.list);
		list.setPadding(0, 0, 0, 0);
		list.setDivider(new ColorDrawable(ResourceUtil.getColor(R.color.list_divider_color)));
		list.setDividerHeight(3);
	}
	
	private void showMarket(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Builds a URI like "<scheme>://details?id=com.quabevik.aqua.appwidget.clock", with the
		// scheme taken from Util.getMarketString; NEW_TASK with CLEAR_TASK opens the store in a
		// fresh task.
		intent.setData(Uri.parse(Util.getMarketString() + "://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		getActivity().startActivity(intent);
	}

	// devType : 0 for error report, 1 for suggestion, other for cooperation
	private void showEmailIntentChooser(String email, int devType){
		Uri uri = Uri.parse("mailto:" + email);
		// ACTION_SENDTO with a mailto URI limits the chooser to email apps.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		if(devType == 0){
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.error_report_activity_title));
			// Only the error report gets a body: the device information lines, then the policy
			// agreement text.
			intent.putExtra(android.content.Intent.EXTRA_TEXT, getDeviceInformationString() + "\n" + ResourceUtil.getString(R.string.error_report_policy_agreement_desc));
		}else if(devType == 1){
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_list_suggestion));
		}else {
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.setting_cooperation));
		}
		getActivity().startActivity(intent);
	}

	private void showOpenSourceLience(){
		Intent intent = new Intent(getActivity(), WebviewActivity.class);
		// Passes the bundled notice asset path and the title as extras to WebviewActivity.
		intent.putExtra("filepath", "file:///android_asset/doc/oss_notice.html");
		intent.putExtra("title", ResourceUtil.getString(R.string.setting_open_source_license));
		getActivity().startActivity(intent);
	}
	
	/**
	 * Produces one "name : [value]" line per entry, for example "build.model : [<model>]"; null
	 * values print as "null", and any exception returns "N/A" instead.
	 */
	private String getDeviceInformationString() {
		try {
			List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
			deviceInfos.add(new DeviceInfo("android_id", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID)));
			deviceInfos.add(new DeviceInfo("build.model", Build.MODEL));
			deviceInfos.add(new DeviceInfo("build.product", Build.PRODUCT));
			deviceInfos.add(new DeviceInfo("build.type", Build.TYPE));
			deviceInfos.add(new DeviceInfo("build.version.release", Build.VERSION.RELEASE));
			
			Configuration config = getResources().getConfiguration();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			deviceInfos.add(new DeviceInfo("locale", "" + config.locale));
			deviceInfos.add(new DeviceInfo("dispInfo", dm.widthPixels + "," + dm.heightPixels + "/" + dm.densityDpi));
			deviceInfos.add(new DeviceInfo("dalvik.vm.heapsize", Debug.getRuntimeMemoryString()));
			deviceInfos.add(new DeviceInfo("external-storage-state", Environment.getExternalStorageState()));
			deviceInfos.add(new DeviceInfo("getExternalFilesDir(null)", "" + getActivity().getExternalFilesDir(null)));
			
			File screenshotDir = getActivity().getExternalFilesDir(null);
			// getExternalFilesDir returns null when external storage is unavailable, which is
			// reported as "n/a".
			if (screenshotDir != null) {
				long remainingBytes = screenshotDir.getFreeSpace();
				deviceInfos.add(new DeviceInfo("external-storage-space", "" + Formatter.formatFileSize(getActivity(), remainingBytes)));
			} else {
				deviceInfos.add(new DeviceInfo("external-storage-space", "n/a"));
			}
			
			String content = "";
			for (DeviceInfo info : deviceInfos)
				content += info.name + " : [" + info.value + "]\n";
			
			return content;
		} catch (Exception e) {
			e.printStackTrace();
			return "N/A";
		}
	}
	
	/**
	 * Offers the store page for this package; the negative button only dismisses the dialog.
	 */
	private void askUpdateWidget(){
		BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(getActivity());
		builder.setTitle(R.string.setting_check_newest_version);
		builder.setMessage(R.string.update_newest_version);
		builder.setNegativeButton(R.string.next_time, null)
		.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showMarket(PKG_NAME);
			}
		}).create().show();
	}
	
	/**
	 * The only caller passes false, which gives a single Close button and shows the dialog at
	 * once.
	 */
	private void showPopupDialog(int msgId, boolean needMarket){
		BuzzAlertDialog.Builder builder = new BuzzAlertDialog.Builder(getActivity());
		builder.setTitle(R.string.setting_check_newest_version);
		builder.setMessage(msgId);
		if(needMarket){
			builder.setNegativeButton(R.string.next_time, null)
			.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
					showMarket(PKG_NAME);
				}
			});
		}else{
			builder.setPositiveButton(R.string.close, null).create().show();
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if(KEY_CONFIRM_NEWEST_VERSION.equals(key)){
			ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo gprs = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Counts as offline only when neither mobile nor Wi-Fi reports connected; other
			// network types are treated as offline.
			if((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())){
				Util.toastMessage(ResourceUtil.getString(R.string.error_network_connection));
			}else{
				// A tap while a check is pending does nothing but still consumes the click.
				if(!isChecking){
					isChecking = true;
					widgetUpdateChecker = new WidgetUpdateChecker(getActivity(), new WidgetUpdateChecker.OnCheckCompleteListener() {
						@Override
						public void onNewVersionDetected(final int versionCode, final String versionName, final String patchNote) {
							askUpdateWidget();
							// Each callback clears isChecking so the next tap can start a new
							// check.
							isChecking = false;
						}
						
						@Override
						public void onCheckFailed(Throwable error) {
							Toast.makeText(getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
							isChecking = false;
						}

						@Override
						public void onCheckCompleteButSame() {
							showPopupDialog(R.string.using_newest_version, false);
							isChecking = false;
						}
					});
					widgetUpdateChecker.checkUpdate();
				}
			}
			return true;
		}
		
		if(KEY_RATING.equals(key)){
			showMarket(PKG_NAME);
			return true;
		}
		
		if(KEY_ASKING.equals(key)){
			List<String> items = new ArrayList<String>();
			items.add(getResources().getString(R.string.error_report_activity_title));
			items.add(getResources().getString(R.string.feedback_list_suggestion));
			PopupListDialog<String> dialog = new PopupListDialog<String>(getActivity(), items);
			dialog.setTitle(getResources().getString(R.string.setting_asking));
			dialog.setListener(new PopupListDialog.onPopupListItemClickListener() {
				@Override
				public void onItemSelect(int index) {
					// Indexes follow the order of the items added above: 0 is the error report and
					// 1 is the suggestion.
					switch (index){
					case 0:
						showEmailIntentChooser("help@support.example", 0);
						break;
					case 1:
						showEmailIntentChooser("contacts@support.example", 1);
						break;
					}
				}
			});
			dialog.show();
			return true;
		}
		
		if(KEY_COOPERATION.equals(key)) {
			// devType 2 falls into the else branch of showEmailIntentChooser, giving the
			// cooperation subject and no body.
			showEmailIntentChooser("marketing@support.example", 2);
			return true;
		}
		
		if(KEY_OPEN_SOURCE.equals(key)){
			showOpenSourceLience();
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only while a check is pending; a finished checker needs no cancel.
		if(widgetUpdateChecker != null && isChecking){
			widgetUpdateChecker.cancelCheckUpdate();
		}
	}
}
