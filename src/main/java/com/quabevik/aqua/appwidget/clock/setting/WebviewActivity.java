/*
 * Shows a page in a WebView under a custom top bar. onCreate reads "filepath", the data Uri and
 * "title" from the starting Intent, inflates the layout, and sets the bar title plus a logo tap
 * that finishes the activity. It then configures the WebView and loads filepath and then uri when
 * each is present.
 */
package com.quabevik.aqua.appwidget.clock.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.TextView;

import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;

public class WebviewActivity extends Activity {

	private String filePath;
	private String title;
	private Uri uri;

	private WebView webView;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// Without an Intent all three fields stay null, so no title is set and nothing is loaded.
		if(intent != null) {
			filePath = intent.getStringExtra("filepath");
			uri = intent.getData();
			title = intent.getStringExtra("title");
		}

		ResourceUtil.setCurrentActivity(this);
		setContentView(R.layout.open_source_settings_actiivty);

		// Both helpers look up views in the layout, so they must run after setContentView;
		// setupWebView must also run before the loads because it assigns webView.
		setTopBar();
		setupWebView();
		if(filePath != null) {
			webView.loadUrl(filePath);
		}
		// When both extras are present, this second loadUrl starts after the first and replaces
		// that page.
		if(uri != null) {
			webView.loadUrl(uri.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setTopBar() {
		View actionBar = findViewById(R.id.actionbarview);
		TextView titleView = (TextView)actionBar.findViewById(R.id.titleText);
		// A null title leaves whatever text the layout gives titleText.
		if(title != null) {
			titleView.setText(title);
		}
		actionBar.findViewById(R.id.titleLogo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView = (WebView)findViewById(R.id.webview);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Pages are always fetched from the network rather than the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setRenderPriority(RenderPriority.HIGH);
		// Together with the wide viewport below, the page is laid out at its own viewport width
		// and zoomed out to fit the screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setGeolocationEnabled(true);
		
		// On-screen zoom controls only when multitouch pinch zoom is unavailable
		boolean hasZoomControl = false;
		final PackageManager pm = (PackageManager)getApplicationContext().getPackageManager();
		// Only a device reporting neither multitouch feature gets on-screen buttons; a
		// single-touch device sets hasZoomControl to true.
		if(pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)|| pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT)) {
			hasZoomControl = false;
		}
		else {
			hasZoomControl = true;
		}
		try {
			webSettings.setDisplayZoomControls(hasZoomControl);
		}catch(NullPointerException e) {
			
		}
		webSettings.setEnableSmoothTransition(true);
		// With content access off, a data Uri using the content scheme cannot be loaded here.
		webSettings.setAllowContentAccess(false);
		webSettings.setPluginState(PluginState.ON);
		webView.setHorizontalScrollBarEnabled(false);
	}
}
