package com.quabevik.aqua.appwidget.clock.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fonts offered for text objects: the typefaces every device has. The list is built when the
 * manager is created, so it is never empty, and rebuilt by loadFont; listeners hear about a
 * rebuild only when the list changed.
 */
public class FontManager {
	public interface Listener {
		void onUpdate();
	}

	private static FontManager instance;

	private List<FontItem> fontItemList = Collections.emptyList();
	private final List<Listener> listeners = new ArrayList<Listener>();

	/**
	 * The context is not kept; any context (activity or application) may be passed.
	 */
	public static synchronized FontManager getInstance(Context context) {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	private FontManager() {
		fontItemList = createFontItemList();
	}

	public void addListener(Listener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Rebuilds the font list and tells the listeners when it differs from the previous one.
	 */
	public void loadFont() {
		List<FontItem> newList = createFontItemList();
		if (isSameFonts(fontItemList, newList)) {
			return;
		}
		fontItemList = newList;

		List<Listener> copy;
		synchronized (listeners) {
			copy = new ArrayList<Listener>(listeners);
		}
		for (Listener listener : copy) {
			listener.onUpdate();
		}
	}

	public List<FontItem> getFontItemList() {
		return fontItemList;
	}

	/**
	 * The first font of the list, the device's default typeface.
	 */
	public FontItem getDefaultFontItem() {
		return fontItemList.get(0);
	}

	/**
	 * @return the font with this name, or null when the list has none
	 */
	public FontItem getFontItem(String name) {
		if (name == null)
			return null;
		for (FontItem item : fontItemList) {
			if (name.equals(item.name))
				return item;
		}
		return null;
	}

	private List<FontItem> createFontItemList() {
		List<FontItem> list = new ArrayList<FontItem>();
		list.add(new FontItem("Default", Typeface.DEFAULT));
		list.add(new FontItem("Default Bold", Typeface.DEFAULT_BOLD));
		list.add(new FontItem("Sans Serif", Typeface.SANS_SERIF));
		list.add(new FontItem("Serif", Typeface.SERIF));
		list.add(new FontItem("Monospace", Typeface.MONOSPACE));
		return Collections.unmodifiableList(list);
	}

	private static boolean isSameFonts(List<FontItem> a, List<FontItem> b) {
		if (a.size() != b.size())
			return false;
		for (int i = 0; i < a.size(); i++) {
			FontItem x = a.get(i);
			FontItem y = b.get(i);
			if (!x.name.equals(y.name) || x.typeface != y.typeface)
				return false;
		}
		return true;
	}
}
