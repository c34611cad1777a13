/*
 * Activity that lets the user pick a launch target and returns it to the caller as intent, label
 * and icon extras. The target is a launcher app, a shortcut made by another app's create-shortcut
 * activity, or a fixed widget-editor entry. App and shortcut lists load on an AsyncTask behind a
 * progress dialog and then fill a filterable adapter. Each row carries its AppData as the tag of
 * its text view. A tap either answers at once, or, for shortcuts, starts the shortcut creator
 * through startActivityForResultTemplate, whose callback map onActivityResult drains. Every answer
 * passes through response, which sets RESULT_OK and finishes.
 */
package com.quabevik.aqua.appwidget.clock.hotspotpicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.ClockConfigureActivity;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.Util;
import com.quabevik.aqua.appwidget.clock.model.AppData;
import com.quabevik.aqua.appwidget.clock.view.ClearableEditTextForHotSpot;
import com.quabevik.aqua.appwidget.clock.view.TabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotspotPickerActivity extends Activity {

	private static final String TAG = "HotspotPickerActivity";
	private static final boolean DEBUG = false;
	/**
	 * Edge in pixels of the bitmaps made by imgResize and drawableToIcon; the app picker scales
	 * its icons to 100x100 instead.
	 */
	private static final int ICON_SIZE = 48;

	public static final int APP_PICKER_TYPE = 0;
	public static final int SHORTCUT_PICKER_TYPE = 1;
	public static final int BUZZ_CUSTOM_WIDGET_PICKER_TYPE=2;

	/**
	 * Current picker mode. It stays SHORTCUT_PICKER_TYPE when the activity starts without extras,
	 * becomes APP_PICKER_TYPE when extras exist but lack EXTRA_TYPE, and is echoed back in the
	 * result.
	 */
	private int type = SHORTCUT_PICKER_TYPE;

	/**
	 * These keys are read from the starting intent (EXTRA_TYPE) and written into the result intent
	 * by response.
	 */
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_INTENT = "intent";
	public static final String EXTRA_LABEL = "label";
	public static final String EXTRA_ICON = "icon";

	/**
	 * EXTRA_ACTION with the value EXTRA_ACTION_EDIT is put on the intent of the widget-editor
	 * entry.
	 */
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_ACTION_EDIT = "edit";
	public static final String EXTRA_ACTION_UPDATE = "update";
	public static final String EXTRA_ACTION_SELECT = "select";

	/**
	 * Request code for the shortcut creator, also the key of its callback in
	 * activityResultCallbacks.
	 */
	public static final int REQUEST_CREATE_SHORTCUT = 1;

	private ClearableEditTextForHotSpot clearableEdit;
	private ListView listView;
	private View btnLeft;
	private SearchableAppAdapter appAdapter;
	/**
	 * Cached here because the loaders use it from the AsyncTask's background thread.
	 */
	private PackageManager packagemanager;

	/**
	 * Query used to list launchable apps.
	 */
	private final Intent INTENT_LAUNCHER=new Intent("android.intent.action.MAIN")
			.addCategory("android.intent.category.LAUNCHER");

	private TabView tab;

	/**
	 * Set by each task in onPreExecute so onDestroy can cancel the latest one and close its
	 * dialog.
	 */
	private AppLoadingTask loadingTask;

	// Pending result callbacks keyed by request code
	private Map<Integer, ClockConfigureActivity.ActivityResultCallback> activityResultCallbacks = new HashMap<Integer, ClockConfigureActivity.ActivityResultCallback>();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_spot_picker);
		packagemanager = this.getPackageManager();

		btnLeft=findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tab = (TabView) findViewById(R.id.tab);
		listView = (ListView) findViewById(R.id.listView);
		clearableEdit = (ClearableEditTextForHotSpot) findViewById(R.id.search_edittext);
		// Puts the cursor after any existing text.
		clearableEdit.getEditTextView().setSelection(
				clearableEdit.getEditTextView().length());
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(clearableEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  		

		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			type=bundle.getInt(EXTRA_TYPE,APP_PICKER_TYPE);
		}

		// Mode 0 loads apps and mode 1 loads shortcuts, both asynchronously; any other value, such
		// as 2, builds the one-entry widget list on the UI thread.
		if(type==APP_PICKER_TYPE){
			new AppLoadingTask(true).execute();
		}else if(type==SHORTCUT_PICKER_TYPE){
			new AppLoadingTask(false).execute();
		}else{
			onBuzzCustomWidgetPickerType();
		}

		final String APP = ResourceUtil
				.getString(R.string.hot_spot_app);
		final String SHORTCUT = ResourceUtil
				.getString(R.string.hot_spot_shortcut);
		// Tab index 0 is apps and index 1 is shortcuts; the listener matches by label text, so if
		// both strings were equal the app branch would always win.
		final String[] tabItem = { APP, SHORTCUT };
		tab.setAdapter(new TabView.TabAdapter(getBaseContext(),
				R.layout.tab_item_hotspot, tabItem));
		// Focus starts on the tab matching the requested type, or the first tab otherwise.
		tab.setFocus(type == SHORTCUT_PICKER_TYPE ? 1 : 0);
		tab.setOnTabClickListener(new TabView.OnTabClickListener() {

			@Override
			public void onClick(TabView view, int index) {
				tab.setFocus(index);
				if (APP.equals(tabItem[index])) {
					// A reload happens only when the mode changes, so tapping the active tab does
					// nothing; from mode 2, either tab starts a load.
					if(type!=APP_PICKER_TYPE){
						type=APP_PICKER_TYPE;
						new AppLoadingTask(true).execute();
					}
				} else if (SHORTCUT.equals(tabItem[index])) {
					if(type!=SHORTCUT_PICKER_TYPE){
						type=SHORTCUT_PICKER_TYPE;
						new AppLoadingTask(false).execute();
					}
				}
			}
		});
	}

	private List<AppData> onCreateAppPickerType() {
		// Runs inside doInBackground, so only the package manager is touched off the UI thread.
		List<ResolveInfo> packageList = packagemanager.queryIntentActivities(
				INTENT_LAUNCHER, 0);
		List<AppData> list = new ArrayList<AppData>();
		for (ResolveInfo information : packageList) {
			list.add(new AppData(information, packagemanager));
		}
		return list;
	}

	@SuppressWarnings("deprecation")
	private void onUpdateAppPicker(List<AppData> result) {
		// Each load replaces the adapter. The text watchers read the appAdapter field when they
		// fire, so they always filter the newest list.
		appAdapter = new SearchableAppAdapter(this, R.layout.hot_spot_list_item,
				result);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The AppData comes from the tag set in getView, not from the position, so it
				// still matches the tapped row after filtering.
				AppData data = (AppData) view.findViewById(R.id.text).getTag();
				Intent intent=new Intent("android.intent.action.MAIN")
						.addCategory("android.intent.category.LAUNCHER")
						.setComponent(data.componentName);
				String label=data.label;
				// App results carry a 100x100 icon, unlike the 48-pixel icons made elsewhere.
				Bitmap icon=Bitmap.createScaledBitmap(Util.getBitmapFromDrawable(data.icon), 100, 100, true);
				response(intent,label,icon);
			}
		});
		listView.setAdapter(appAdapter);
		EditText edittext = clearableEdit.getEditTextView();
		// Watchers added by earlier loads stay attached, so clearing the text makes them filter
		// the new adapter with an empty string. Each tab switch adds one more watcher.
		edittext.setText("");
		edittext.clearFocus();
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				appAdapter.getFilter().filter(cs);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * Stretches the whole source to 48x48 without keeping its aspect ratio; a 96x48 bitmap, for
	 * example, is squeezed to half its width.
	 */
	public Bitmap imgResize(Bitmap bitmap){

		Bitmap output=Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		Rect rectSrc=new Rect(0, 0, width, height);
		Rect rectDst=new Rect(0, 0, ICON_SIZE, ICON_SIZE);
		canvas.drawBitmap(bitmap, rectSrc, rectDst, null);
		return output;
	}

	private void onUpdateShortcutPicker(List<AppData> result) {
		appAdapter = new SearchableAppAdapter(this, R.layout.hot_spot_list_item,
				result);
		listView.setAdapter(appAdapter);
		EditText edittext = clearableEdit.getEditTextView();
		edittext.setText("");
		edittext.clearFocus();
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				appAdapter.getFilter().filter(cs);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				AppData data = (AppData) view.findViewById(R.id.text).getTag();
				// An explicit create-shortcut request to the activity named in the chosen
				// ResolveInfo.
				Intent intent=new Intent(Intent.ACTION_CREATE_SHORTCUT)
						.setComponent(new ComponentName(data.information.activityInfo.packageName, data.information.activityInfo.name));

                // The callback is stored under REQUEST_CREATE_SHORTCUT; a second tap before the
                // result arrives replaces the first callback.
                startActivityForResultTemplate(intent, REQUEST_CREATE_SHORTCUT,	new ClockConfigureActivity.ActivityResultCallback()	{
					@Override
					public void onResultOK(Intent data) {
						// With no data the picker stays open and nothing is returned.
						if (data != null) {
							Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
							String label = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
							Intent.ShortcutIconResource iconRes = (Intent.ShortcutIconResource) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
							Bitmap icon = (Bitmap) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
							// An icon resource takes precedence. It is loaded from its own package
							// and drawn at 48x48. If it cannot be loaded, the icon becomes null
							// even when a bitmap was also supplied; otherwise the supplied bitmap,
							// or null, is used.
							if (iconRes != null) {
								Drawable drawable = getResourceDrawable(HotspotPickerActivity.this, iconRes.packageName,
										iconRes.resourceName);
								if (drawable != null) {
									icon = drawableToIcon(drawable);
								} else {
									icon = null;
								}
							} else if (icon == null) {
								icon = null;
							}
							response(intent, label, icon);
						}
					}

					// Resolves a drawable by name inside another package's resources. Any
					// exception, such as a missing package, yields null.
					private Drawable getResourceDrawable(Context context, String packageName, String resName) {
						try {

							Context c = context.createPackageContext(packageName, 0);
							Resources mResources = c.getResources();

							return mResources.getDrawable(mResources.getIdentifier(resName, "drawable", packageName));
						} catch (Exception e) {
							return null;
						}
					}

					// When the user cancels, the picker stays open.
					@Override
					public void onResultCancelled() {

					}
				});

			}
		});
	}

	private List<AppData> onCreateShortcutPickerType() {
		// Lists every activity that answers ACTION_CREATE_SHORTCUT, with no flags.
		List<ResolveInfo> packageList = packagemanager.queryIntentActivities(
				new Intent(Intent.ACTION_CREATE_SHORTCUT), 0);
		List<AppData> list = new ArrayList<AppData>();
		for (ResolveInfo information : packageList) {
			list.add(new AppData(information, packagemanager));
		}
		return list;
	}

	/**
	 * Builds the list synchronously with no AsyncTask, so loadingTask is not set for this mode.
	 */
	private void onBuzzCustomWidgetPickerType(){

		BuzzCustomWidgetPAdapter mAdapter = new BuzzCustomWidgetPAdapter(
				this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
									long arg3) {
				// The row's root tag is the CustomWidgetItem set in
				// BuzzCustomWidgetPAdapter.getView.
				Object o = v.getTag();
				if (o instanceof CustomWidgetItem) {
					CustomWidgetItem item = (CustomWidgetItem) o;
					response(item.intent, item.label, item.icon);
				}
			}});
	}

	/**
	 * The result carries the current type, so the widget-editor entry answers with 2. The icon
	 * bitmap, which may be null, is placed in the result intent itself.
	 */
	private void response(Intent intent,String label,Bitmap icon){
		Intent data = new Intent();
		data.putExtra(EXTRA_TYPE, type);
		data.putExtra(EXTRA_INTENT, intent);
		data.putExtra(EXTRA_LABEL, label);
		data.putExtra(EXTRA_ICON, icon);
		HotspotPickerActivity.this
				.setResult(RESULT_OK,
						data);
		HotspotPickerActivity.this.finish();
	}
	/**
	 * Sets the drawable's bounds to 48x48 as a side effect before drawing it.
	 */
	private Bitmap drawableToIcon(Drawable drawable) {

		if (drawable == null)
			return null;
		Bitmap output = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE,
				Bitmap.Config.ARGB_8888);
		if (output != null) {
			Canvas canvas = new Canvas(output);
			drawable.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
			drawable.draw(canvas);
		}
		return output;
	}

	private class AppLoadingTask extends
	AsyncTask<Void, Void, List<AppData>> {
		private ProgressDialog dialog;
		private boolean isAppPicker = false;

		public AppLoadingTask(boolean isAppPicker) {
			this.isAppPicker = isAppPicker;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String message = ResourceUtil
					.getString(R.string.loading_msg);
			dialog = new ProgressDialog(HotspotPickerActivity.this);
			// Runs on the UI thread, so onDestroy sees the most recently started task.
			loadingTask = this;
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(message);
			dialog.show();
		}

		@Override
		protected List<AppData> doInBackground(Void... arg0) {
			if (isAppPicker) {
				return onCreateAppPickerType();
			} else {
				return onCreateShortcutPickerType();
			}
		}

		@Override
		protected void onPostExecute(List<AppData> result) {
			super.onPostExecute(result);
			if (isAppPicker) {
				onUpdateAppPicker(result);
			} else {
				onUpdateShortcutPicker(result);
			}

			// The dialog is closed only after the new adapter and listeners are in place.
			dialog.dismiss();
		}
	}

	private class SearchableAppAdapter extends ArrayAdapter<AppData> {

		/**
		 * A single holder field is reassigned on every getView call rather than kept per row.
		 */
		private ViewHolder viewholder;

		public SearchableAppAdapter(Context context, int textViewResourceId,
				List<AppData> list) {
			super(context, textViewResourceId, list);
			ctx = context;
		}

		private Context ctx;

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {

			// New rows get a holder stored as their tag; recycled rows reuse it, but the child
			// views are still looked up on every call.
			if (null == convertView) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.hot_spot_list_item, viewGroup, false);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.appText = (TextView) convertView.findViewById(R.id.text);
			viewholder.appIcon = (ImageView) convertView
					.findViewById(R.id.icon);
			viewholder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			viewholder.appText.setVisibility(View.VISIBLE);
			viewholder.appIcon.setVisibility(View.VISIBLE);
			viewholder.progress.setVisibility(View.INVISIBLE);
			viewholder.appText.setText(getItem(position).label);
			viewholder.appIcon.setImageDrawable(getItem(position).icon);
			// The click listeners read this tag to find which AppData was tapped.
			viewholder.appText.setTag(getItem(position));

			return convertView;
		}

		private class ViewHolder {
			TextView appText;
			ImageView appIcon;
			ProgressBar progress;
		}
	}
	/**
	 * Adapter over a fixed list, built once in the constructor, of entries that open
	 * ClockConfigureActivity.
	 */
	private class BuzzCustomWidgetPAdapter extends BaseAdapter {

		private List<CustomWidgetItem> itemList = new ArrayList<CustomWidgetItem>();
		private int resource = R.layout.hot_spot_list_item;
		private Context context;

		public BuzzCustomWidgetPAdapter(Context context) {
			this.context = context;

			{
				ComponentName mComponentName = new ComponentName(this.context,
						ClockConfigureActivity.class);

				// The base intent launches ClockConfigureActivity as a launcher entry.
				Intent intent = new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_LAUNCHER)
						.setComponent(mComponentName);

				{
					// A copy gets the edit action, so the base intent stays unchanged; the entry
					// has no icon.
					Intent customWidgetEdit = new Intent(intent);
					customWidgetEdit.putExtra(EXTRA_ACTION, EXTRA_ACTION_EDIT);
					itemList.add(new CustomWidgetItem(
							customWidgetEdit,
							ResourceUtil
									.getString(R.string.hot_spot_widget_editor),
							null));
				}

			}
		}


		public int getCount() {
			return itemList.size();
		}


		public Object getItem(int position) {

			return itemList.get(position);

		}


		public long getItemId(int position) {

			return position;

		}


		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(resource,
						parent, false);

			}
			TextView mTextView = (TextView) convertView.findViewById(R.id.text);
			ImageView mImageView = (ImageView) convertView
					.findViewById(R.id.icon);
			View progress=convertView.findViewById(R.id.progress);
			CustomWidgetItem item = (CustomWidgetItem) getItem(position);
			// The tag is set on the row root, where the listener in onBuzzCustomWidgetPickerType
			// reads it.
			convertView.setTag(item);
			mTextView.setText(item.label);
			mImageView.setImageBitmap(item.icon);
			progress.setVisibility(View.INVISIBLE);
			return convertView;

		}
	}

	/**
	 * Plain holder for one widget-picker entry; response sends its intent, label and icon as they
	 * are.
	 */
	public class CustomWidgetItem {
		public Intent intent;
		public String label;
		public Bitmap icon;

		public CustomWidgetItem(Intent intent, String label, Bitmap icon) {
			this.intent = intent;
			this.label = label;
			this.icon = icon;
		}
	}


	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the background load. The task's dialog is dismissed even when
		// the task has already finished and closed it.
		if (loadingTask != null) {
			loadingTask.cancel(true);
			loadingTask.dialog.dismiss();
		}
		super.onDestroy();
	}

	public void startActivityForResultTemplate(Intent intent, int requestCode,
											   ClockConfigureActivity.ActivityResultCallback callback) {
		// The callback is registered before launch so that onActivityResult can find it; one
		// callback is kept per request code.
		activityResultCallbacks.put(requestCode,callback);
		startActivityForResult(intent,requestCode);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Removing the callback makes each one fire at most once; unknown request codes are
		// ignored, and any result other than RESULT_OK counts as cancelled.
		ClockConfigureActivity.ActivityResultCallback callback = activityResultCallbacks.remove(Integer.valueOf(requestCode));
		if (callback != null) {
			if (resultCode == RESULT_OK) {
				callback.onResultOK(data);
			} else {
				callback.onResultCancelled();
			}
		}
	}

}
