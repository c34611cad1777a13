package com.quabevik.aqua.appwidget.clock.model.object;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.ClockConfigureActivity;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * What tapping the widget does. Not drawn. type 0 launches an application and 1 an activity
 * (shortcut) through intent; type 2 is the widget's own action, read from the intent's "action"
 * extra ("edit" opens the editor), or nothing when intent is null. label and icon describe the
 * action in the editor.
 */
public class HotspotData extends AbsObjectData {
	public static final String TAG = "HotspotData";
	private static final String SUPER_TAG = HotspotData.class.getSuperclass().getSimpleName();
	private static final boolean DEBUG = false;

	private static final int TYPE_OTHERS = 2;

	private static final String ICON_TAG = "hotspotIcon";

	private int type = TYPE_OTHERS;
	private Intent intent = null;
	private String label = "";
	private Bitmap icon = null;

	public HotspotData() {
		super();
		setName(ResourceUtil.getString(R.string.hot_spot));
		initRemoveAction();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setData(int type, Intent intent, String label, Bitmap icon) {
		setType(type);
		setIntent(intent);
		setLabel(label);
		setIcon(icon);
	}

	/**
	 * Tapping does nothing.
	 */
	public void initRemoveAction() {
		setData(TYPE_OTHERS, null, ResourceUtil.getString(R.string.hot_spot_remove), null);
	}

	/**
	 * Tapping opens the widget editor for the tapped widget.
	 */
	public void initEditWidgetAction() {
		ComponentName componentName = new ComponentName(ClockApplication.getInstance(), ClockConfigureActivity.class);
		Intent editIntent = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(componentName);
		editIntent.putExtra("action", "edit");
		setData(TYPE_OTHERS, editIntent, ResourceUtil.getString(R.string.hot_spot_widget_editor), null);
	}

	/**
	 * The icon is dropped, not recycled: the editor may still show it.
	 */
	@Override
	public void deleteResorce() {
		super.deleteResorce();
		icon = null;
		intent = null;
	}

	/**
	 * The intent is saved as its intent: URI.
	 */
	@Override
	public void updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser parser = configFileData.getXmlParser();
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals(TAG)) {
						// A saved hotspot replaces the default remove action as a whole.
						setData(TYPE_OTHERS, null, "", null);
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attrName = parser.getAttributeName(i);
							String attrValue = parser.getAttributeValue(i);

							try {
								if (attrName.equals("type"))
									setType(Integer.valueOf(attrValue));
								else if (attrName.equals("label"))
									setLabel(attrValue);
								else if (attrName.equals("intent"))
									setIntent(Intent.parseUri(attrValue, Intent.URI_INTENT_SCHEME));
							} catch (Exception e) {
								// A malformed attribute keeps its default; reading goes on.
							}
						}
					} else if (tag.equals(ICON_TAG)) {
						setIcon(XMLBitmapUtil.updateFromXmlPullParser(configFileData));
					} else if (tag.equals(SUPER_TAG)) {
						super.updateFromXmlPullParser(configFileData);
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals(TAG))
						return;
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
		XmlSerializer serializer = configFileData.getXmlSerializer();
		serializer.startTag("", TAG);
		serializer.attribute("", "type", String.valueOf(type));
		if (label != null)
			serializer.attribute("", "label", label);
		if (intent != null)
			serializer.attribute("", "intent", intent.toUri(Intent.URI_INTENT_SCHEME));
		if (icon != null && !icon.isRecycled())
			XMLBitmapUtil.putToXmlSerializer(configFileData, icon, ICON_TAG);
		super.putToXmlSerializer(configFileData);
		serializer.endTag("", TAG);
	}
}
