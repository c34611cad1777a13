package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;

import java.io.ByteArrayOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stores a bitmap inside the config XML as PNG in Base64 text:
 * {@code <name><XMLBitmapUtil>iVBORw0...</XMLBitmapUtil></name>}. A null bitmap leaves the
 * named element empty, which reads back as null.
 */
public class XMLBitmapUtil {
	public static final String TAG = XMLBitmapUtil.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Writes the element named name holding the bitmap.
	 */
	public static void putToXmlSerializer(ConfigFileData configFileData, Bitmap bitmap, String name) throws Exception {
		XmlSerializer serializer = configFileData.getXmlSerializer();
		serializer.startTag("", name);
		if (bitmap != null && !bitmap.isRecycled()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			serializer.startTag("", TAG);
			serializer.text(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			serializer.endTag("", TAG);
		}
		serializer.endTag("", name);
	}

	/**
	 * Reads the element the parser stands on (written by putToXmlSerializer under any name) and
	 * leaves the parser on its end tag. Returns null for an empty element or undecodable data.
	 */
	public static Bitmap updateFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser parser = configFileData.getXmlParser();
		Bitmap bitmap = null;
		try {
			int depth = parser.getDepth();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && parser.getName().equals(TAG)) {
					byte[] png = Base64.decode(parser.nextText(), Base64.DEFAULT);
					bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
				} else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
}
