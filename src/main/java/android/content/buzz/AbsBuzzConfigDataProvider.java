package android.content.buzz;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

/**
 * App widget provider that also answers the launcher's config-data broadcasts (GET_VERSION,
 * GET_CONFIG_DATA, SET_CONFIG_DATA, CHANGE_SOURCE_BOUNDS). Those are handed to a
 * BuzzConfigDataHelper with this provider as its listener; every other broadcast goes to
 * AppWidgetProvider. Subclasses supply onGetConfigData and onSetConfigData; the over-size and
 * source-bounds notices do nothing unless overridden.
 */
public abstract class AbsBuzzConfigDataProvider extends AppWidgetProvider implements BuzzConfigDataHelper.ConfigDataListener {
	private final BuzzConfigDataHelper configDataHelper = new BuzzConfigDataHelper();
	
	public AbsBuzzConfigDataProvider() {
		configDataHelper.setListener(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if( BuzzConfigDataHelper.isProcessableIntent(intent) ) {
			configDataHelper.processIntent(context, this, intent);
		} else {
			super.onReceive(context, intent);
		}
	}
	
	@Override
	public void onErrorOverSize(Context context, int appWidgetId) {
	}
	
	@Override
	public void onChangeSourceBounds(Context context, int appWidgetId, Rect boundary) {
	}
}
