/*
 * Holds one widget's layout as an ordered list of elements, reads it from and writes it to XML
 * through ConfigFileData, refreshes its music elements, and renders a preview bitmap. The list
 * order doubles as drawing depth: setHotspot keeps the hotspot at index 0, setBackground keeps the
 * background at index 1, and addData puts every other element after them. Loading starts from a
 * default widget and then replaces its background and hotspot and appends elements as their tags
 * are met, while saving writes the list back out in the same order. Every use of a ConfigFileData
 * is bracketed by its start and complete calls.
 */
package com.quabevik.aqua.appwidget.clock.model.object;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.Drawable.WidgetDrawable;
import com.quabevik.aqua.appwidget.clock.R;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.ConfigFileData;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;
import com.quabevik.aqua.appwidget.clock.music.MusicWidgetDataMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WidgetData {
	private static final String TAG = "WidgetData";
	private static final boolean DEBUG = false;

	public static final int ALL_WIDGET     = 0;
	public static final int CLOCK_WIDGET   = 1;
	public static final int BATTERY_WIDGET = 2;
	public static final int DATE_WIDGET    = 3;
	public static final int WEATHER_WIDGET = 4;
	public static final int MUSIC_WIDGET   = 5;

	/**
	 * Side length used by the no-argument constructor, which the XML loader uses, so a parsed
	 * widget measures 400 by 400 until a background tag replaces the background.
	 */
	private final static int WIDGET_DEFAULT_SIZE = 400;

	private String name = ResourceUtil.getString(R.string.default_name);

	// background
	private BackgroundData background = null;
	// hotspot
	private HotspotData hotspot = null;
	
	// array of object
	private List<AbsObjectData> objects = new ArrayList<AbsObjectData>();
	
	/**
	 * Element whose focus flag is currently set; setFocusData clears the old element's flag before
	 * setting the new one, so this method leaves at most one element flagged.
	 */
	private AbsObjectData focusData = null;
	private Calendar defaultCalendar = null;   // preview calendar instance
	
	/**
	 * Builds a 400 by 400 widget with a fresh background and an empty hotspot already in the list.
	 */
	public WidgetData() {
		initDefaultData(WIDGET_DEFAULT_SIZE, WIDGET_DEFAULT_SIZE);
	}
	
	public WidgetData(int width, int height) {
		initDefaultData(width, height);
	}
	
	public Calendar getDefaultCalendar() {
		return defaultCalendar;
	}

	public void setDefaultCalendar(Calendar defaultCalendar) {
		this.defaultCalendar = defaultCalendar;
	}
	
	/**
	 * The field initializer has already created the empty list, so both setters find it non-null;
	 * afterwards the list holds the hotspot at index 0 and the background at index 1.
	 */
	private void initDefaultData(int widgetWidth, int widgetHeight) {
		BackgroundData background = new BackgroundData();
		background.setWidth(widgetWidth);
		background.setHeight(widgetHeight);
		setBackground(background);
		setHotspot(new HotspotData());
	}
	
	/**
	 * Inserts a new element above existing ones; null input, or a list already released by
	 * deleteResorce, is ignored.
	 */
	public void addData(AbsObjectData objectData) {
		if (objectData == null || objects == null)
			return;
		
		// If a hotspot sits at the end of the list, the new element goes just before it so the
		// hotspot stays last; otherwise it is appended, e.g. [hotspot, background] becomes
		// [hotspot, background, text].
		if (objects.size() > 0 && objects.get(objects.size() - 1) instanceof HotspotData)
			objects.add(objects.size() - 1, objectData);
		else
			objects.add(objectData);
	}

	/**
	 * Unlike addData, this puts the element at the exact index; ArrayList throws
	 * IndexOutOfBoundsException for an index below 0 or above the size.
	 */
	public void addDataAt(AbsObjectData objectData, int index) {
		if (objectData == null)
			return;

		objects.add(index, objectData);
	}
	
	/**
	 * Moves an element to a new depth; the index applies after removal, so with [a, b, c] moving a
	 * to 2 yields [b, c, a]. Returns false and changes nothing if the element is absent.
	 */
	public boolean changeDepth(AbsObjectData objectData, int targetIndex) {
		if (objects.contains(objectData)) {
			objects.remove(objectData);
			objects.add(targetIndex, objectData);
			return true;
		}
		return false;
	}

	/**
	 * Replaces one element with another at the given index; the replaced element is only taken out
	 * of the list and its deleteResorce is not called here, so the caller still owns it.
	 */
	public boolean changeDataAt(AbsObjectData currentObjectData, AbsObjectData objectData, int index) {
		if (objects.contains(currentObjectData)) {
			objects.remove(currentObjectData);
			objects.add(index, objectData);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns -1 for an element not in the list, but 0 for null, which is the same index the
	 * hotspot occupies.
	 */
	public int getDataIndex(AbsObjectData objectData) {
		if (objectData != null) {
			return objects.indexOf(objectData);
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Removal also calls the element's deleteResorce, so the element must not be used after this
	 * returns true.
	 */
	public boolean removeData(AbsObjectData objectData) {
	    boolean remove = objects.contains(objectData);
	    if(remove) {
                objects.remove(objectData);
                objectData.deleteResorce();
	    }
		return remove;
	}
	
	/**
	 * Removes by position and frees the element's resources; a bad index throws from ArrayList
	 * rather than returning false.
	 */
	public boolean removeDataAt(int index) {
		AbsObjectData objectData = objects.remove(index);
		if (objectData == null)
			return false;
		
		objectData.deleteResorce();
		return true;
	}
	
	public int getDataCount() {
		return objects.size();
	}
	
	public AbsObjectData getDataAt(int index) {
		return objects.get(index);
	}
	
	/**
	 * Iterates the live element list with an unchecked cast, so elements are not filtered by T;
	 * the list must not change during iteration or ArrayList throws
	 * ConcurrentModificationException.
	 */
	private class DataIterable<T extends AbsObjectData> implements Iterable<T> {
		@Override
		public Iterator<T> iterator() {
			return (Iterator<T>)objects.iterator();
		}
		
	}
	
	public <T extends AbsObjectData> Iterable<T> data() {
		return new DataIterable<T>();
	}

	/**
	 * The class argument only fixes the element type for the caller; every element is still
	 * returned, which is why the loops below test each one with instanceof.
	 */
	public <T extends AbsObjectData> Iterable<T> data(Class<T> cls) {
		return new DataIterable<T>();
	}
	
	/**
	 * Copies current playback data into the music elements, keyed by the package named in the
	 * hotspot intent's component. It returns early when the widget has no music elements or when
	 * the hotspot, intent, component or package name is missing.
	 */
	public void updateMusicWidgetData() {
		if (!isMusicWidget())
			return;
		
		HotspotData hd = getHotspot();
		if (hd != null) {
			Intent intent = hd.getIntent();
			if (intent != null) {
				ComponentName componentName = intent.getComponent();
				if (componentName != null) {
					String packageName = componentName.getPackageName();
					if (packageName != null) {
						// Live metadata for that package; when present it wins, otherwise the
						// values last stored in SharedPreferencesManager are used.
						MusicMetaData musicMetaData = MusicWidgetDataMap.getData(packageName);
						
						SharedPreferencesManager spm = SharedPreferencesManager.getInstance(ClockApplication.getInstance());
						if (musicMetaData != null) {
							for(AbsObjectData objectData : data(AbsObjectData.class)) {
								if(objectData instanceof MusicPlayPauseData) {
									boolean playStatus = musicMetaData.getPlaying();
									((MusicPlayPauseData)objectData).setPlayStatus(playStatus);
								} else if(objectData instanceof MusicAlbumArtData) {
									// bitmap 새로 생성.
									Bitmap bitmap = musicMetaData.getAlbumCover();
									if(bitmap != null && !bitmap.isRecycled()) {
										// The element gets its own mutable copy of the cover, so
										// it does not share the bitmap held in the metadata; a
										// missing or recycled cover clears the icon instead.
										bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
										((MusicAlbumArtData)objectData).setIcon(bitmap);
									} else {
										((MusicAlbumArtData)objectData).setIcon(null);
									}
								} else if(objectData instanceof MusicAlbumTitleData) {
									((MusicAlbumTitleData)objectData).setInfo(musicMetaData.getAlbum());
								} else if(objectData instanceof MusicArtistNameData) {
									((MusicArtistNameData)objectData).setInfo(musicMetaData.getArtist());
								} else if(objectData instanceof MusicSongTitleData) {
									((MusicSongTitleData)objectData).setInfo(musicMetaData.getTrack());
								}
							}
						} else {
							// No live metadata: each element is filled from stored values, with
							// the element's current text passed as the fallback, so an element
							// keeps its text when nothing is stored.
							for(AbsObjectData objectData : data(AbsObjectData.class)) {
								if(objectData instanceof MusicPlayPauseData) {
									boolean playStatus = spm.getPlayStatus(packageName);
									((MusicPlayPauseData)objectData).setPlayStatus(playStatus);
								} else if(objectData instanceof MusicAlbumTitleData) {
									MusicAlbumTitleData d = (MusicAlbumTitleData)objectData;
									String title = spm.getAlbum(packageName, d.getInfo());
									d.setInfo(title);
								} else if(objectData instanceof MusicArtistNameData) {
									MusicArtistNameData d = (MusicArtistNameData)objectData;
									String name = spm.getArtist(packageName, d.getInfo());
									d.setInfo(name);
								} else if(objectData instanceof MusicSongTitleData) {
									MusicSongTitleData d = (MusicSongTitleData)objectData;
									String title = spm.getTrack(packageName, d.getInfo());
									d.setInfo(title);
								} else if(objectData instanceof MusicAlbumArtData) {
									MusicAlbumArtData d = (MusicAlbumArtData)objectData;
									// Album art is looked up from the stored album and track
									// names, using empty strings when nothing is stored.
									MusicMetaData mmd = new MusicMetaData();
									mmd.setAlbum(spm.getAlbum(packageName, ""));
									mmd.setTrack(spm.getTrack(packageName, ""));
									// For this one player package the icon is left as it is.
									if (!packageName.equals("com.maxmpz.audioplayer")) {
										d.setIcon(ResourceUtil.getAlbumArt(mmd));
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * True for any of the seven music element types, including the next and previous buttons,
	 * which updateMusicWidgetData never changes.
	 */
	public Boolean isMusicWidgetData(AbsObjectData objectData) {
		if(objectData instanceof MusicPlayPauseData ||
			objectData instanceof MusicNextData   ||
			objectData instanceof MusicPrevData   ||
			objectData instanceof MusicAlbumArtData   ||
			objectData instanceof MusicAlbumTitleData     ||
			objectData instanceof MusicArtistNameData    ||
			objectData instanceof MusicSongTitleData) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scans until the first music element, so an empty list or a list of only hotspot, background
	 * and non-music elements gives false.
	 */
	public Boolean isMusicWidget() {
		boolean result = false;
		for(AbsObjectData objectData : data(AbsObjectData.class)) {
			if (isMusicWidgetData(objectData)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Same scan as isMusicWidget, over the eight weather element types.
	 */
	public Boolean isWeatherWidget() {
		boolean result = false;
		for(AbsObjectData objectData : data(AbsObjectData.class)) {
			if(objectData instanceof WeatherTemperatureData ||
				objectData instanceof WeatherIconImageData  ||
				objectData instanceof WeatherHumidityData   ||
				objectData instanceof WeatherWindSpeedData  ||
				objectData instanceof WeatherWindBlowsData  ||
				objectData instanceof WeatherLocationData   ||
				objectData instanceof WeatherConditionData  ||
				objectData instanceof WeatherUpdateNoObjectData) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public BackgroundData getBackground() {
		return background;
	}
	
	/**
	 * Replaces the background and keeps it at index 1 behind the hotspot, freeing the resources of
	 * any old background found in the first two slots.
	 */
	public void setBackground(BackgroundData background) {
		if (objects == null)
			return;
		
		this.background = background;

		// Only the first two slots are searched, because the background is kept at index 0 or 1;
		// with [hotspot, oldBg, text] pos is 2, oldBg is removed and freed, and the new one is
		// inserted at 1.
		int pos = Math.min(2, objects.size());
		
		for(int i=0; i < pos; i++) {
			if(objects.get(i) instanceof BackgroundData) {
				objects.remove(i).deleteResorce();
			}
		}
		
		// An empty list takes the background at index 0; this only happens during construction,
		// before the hotspot exists.
		if (pos == 0)
			objects.add(background);
		else
			objects.add(1, background);
	}
	
	/**
	 * Size comes from the background, so these must not be called after deleteResorce has set it
	 * to null.
	 */
	public float getWidth() {
		return background.getWidth();
	}
	
	public void setWidth(float width) {
		background.setWidth(width);
	}
	
	public float getHeight() {
		return background.getHeight();
	}
	
	public void setHeight(float height) {
		background.setHeight(height);
	}
	
	public HotspotData getHotspot() {
		return hotspot;
	}
	
	/**
	 * Replaces the hotspot and frees the old one only when it sits at index 0; the new hotspot is
	 * always inserted at index 0.
	 */
	public void setHotspot(HotspotData hotspot) {
		if (objects == null)
			return;
		
		this.hotspot = hotspot;
		
		if(objects.size() > 0 && objects.get(0) instanceof HotspotData)
			objects.remove(0).deleteResorce();             // resource delete
		
		objects.add(0, hotspot);
	}
	
	public AbsObjectData getFocusData() {
		return focusData;
	}
	
	/**
	 * Clears the flag on the previous element before flagging the new one; passing null just
	 * clears the current focus.
	 */
	public void setFocusData(AbsObjectData focusData) {
		if (this.focusData != null)
			this.focusData.setFocus(false);
		
		this.focusData = focusData;
		if (this.focusData != null)
			this.focusData.setFocus(true);
	}
	
	/**
	 * Frees every element through removeData, so each element's deleteResorce runs, then drops the
	 * list; afterwards addData, setBackground and setHotspot return without doing anything. The
	 * old focus element keeps its focus flag and the hotspot field is not cleared.
	 */
	public void deleteResorce() {
		name = null;
		background = null;
		
		focusData = null;
		if (objects != null) {
			while(objects.size() > 0)
				removeData(objects.get(0));
			objects = null;
		}
	}
	
	/**
	 * Reads a widget from a parser that createFromConfigFileData has already started. Unknown tags
	 * are passed over, and any uncaught exception ends parsing but still returns the widget as
	 * built so far.
	 */
	public static WidgetData createFromXmlPullParser(ConfigFileData configFileData) {
		XmlPullParser xmlPullParser = configFileData.getXmlParser();
		WidgetData widgetData = new WidgetData();
		try {
			int eventType = xmlPullParser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT) {
				AbsObjectData objectData = null;
				switch(eventType) { 
				case XmlPullParser.START_TAG:
					String startName = xmlPullParser.getName();
					// The root tag accepts only a name attribute; any other attribute throws,
					// which the outer catch turns into an early return of the partly built widget.
					if(startName.equals(TAG)) {
						int count = xmlPullParser.getAttributeCount();
						for(int i=0; i < count; i++) {
							String attrName = xmlPullParser.getAttributeName(i);
							String attrValue = xmlPullParser.getAttributeValue(i);
							
							if(attrName.equals("name")) {
								widgetData.setName(attrValue);
							} else {
								throw new IllegalStateException("Error Unkown Attribute = " + attrName);
							}
						}
					} else if(startName.equals(XMLBitmapUtil.TAG)) {
						// One extra event is consumed here, so the bitmap tag's next event is not
						// looked at by this loop.
						xmlPullParser.next();
					} else if(startName.equals(BackgroundData.TAG)) {
						BackgroundData bgData = new BackgroundData();
						try {
							bgData.updateFromXmlPullParser(configFileData);
						} catch(Exception ex) {
							// On a failed background parse the parser skips ahead to the next
							// start tag or the end of the document; the partly filled background
							// is still installed.
							do {
								eventType = xmlPullParser.next();
							} while(eventType != XmlPullParser.START_TAG &&
									eventType != XmlPullParser.END_DOCUMENT);
							widgetData.setBackground(bgData);
							// The skip already stopped on the next start tag, so continue avoids
							// the next() at the bottom of the loop that would otherwise pass over
							// that tag.
							continue;
						}
						widgetData.setBackground(bgData);
					} else if(startName.equals(HotspotData.TAG)) {
						HotspotData hData = new HotspotData();
						try {
							hData.updateFromXmlPullParser(configFileData);
						} catch(Exception ex) {
							do {
								eventType = xmlPullParser.next();
							} while(eventType != XmlPullParser.START_TAG &&
									eventType != XmlPullParser.END_DOCUMENT);
							widgetData.setHotspot(hData);
							continue;
						}
						widgetData.setHotspot(hData);
					} else {
						// Maps the tag name to a new, empty element of the matching type; a tag
						// matching none leaves objectData null and the tag is ignored.
						if (startName.equals(TextData.TAG)) {
							objectData = new TextData();
						} else if (startName.equals(ShapeRectData.TAG)) {
							objectData = new ShapeRectData();
						} else if (startName.equals(ShapeOvalData.TAG)) {
							objectData = new ShapeOvalData();
						} else if (startName.equals(ShapeLineData.TAG)) {
							objectData = new ShapeLineData();
						} else if (startName.equals(ImageData.TAG)) {
							objectData = new ImageData();
						} else if (startName.equals(DigitalClockSetData.TAG)) {
							objectData = new DigitalClockSetData();
						} else if (startName.equals(DigitalClockAMPMImageData.TAG)) {
							objectData = new DigitalClockAMPMImageData();
						} else if (startName.equals(DigitalClockAMPMTextData.TAG)) {
							objectData = new DigitalClockAMPMTextData();
						} else if (startName.equals(DigitalClockAMPMLocaleTextData.TAG)) {
							objectData = new DigitalClockAMPMLocaleTextData();
						} else if (startName.equals(DigitalClockHourImageData.TAG)) {
							objectData = new DigitalClockHourImageData();
						} else if (startName.equals(DigitalClockHourNumber_0_12Data.TAG)) {
							objectData = new DigitalClockHourNumber_0_12Data();
						} else if (startName.equals(DigitalClockHourNumber_0_24Data.TAG)) {
							objectData = new DigitalClockHourNumber_0_24Data();
						} else if (startName.equals(DigitalClockHourNumber_00_12Data.TAG)) {
							objectData = new DigitalClockHourNumber_00_12Data();
						} else if (startName.equals(DigitalClockHourNumber_00_24Data.TAG)) {
							objectData = new DigitalClockHourNumber_00_24Data();
						} else if (startName.equals(DigitalClockHourTextData.TAG)) {
							objectData = new DigitalClockHourTextData();
						} else if (startName.equals(DigitalClockMinuteImageData.TAG)) {
							objectData = new DigitalClockMinuteImageData();
						} else if (startName.equals(DigitalClockMinuteNumber_0_60_Data.TAG)) {
							objectData = new DigitalClockMinuteNumber_0_60_Data();
						} else if (startName.equals(DigitalClockMinuteNumber_00_60_Data.TAG)) {
							objectData = new DigitalClockMinuteNumber_00_60_Data();
						} else if (startName.equals(DigitalClockMinuteTextData.TAG)) {
							objectData = new DigitalClockMinuteTextData();
						} else if (startName.equals(DigitalClockSeparatorImageData.TAG)) {
							objectData = new DigitalClockSeparatorImageData();
						} else if (startName.equals(DigitalClockSeparatorTextData.TAG)) {
							objectData = new DigitalClockSeparatorTextData();
						} else if (startName.equals(DateYearNumber_00_99_Data.TAG)) {
							objectData = new DateYearNumber_00_99_Data();
						} else if (startName.equals(DateYearNumber_1900_2100_Data.TAG)) {
							objectData = new DateYearNumber_1900_2100_Data();
						} else if (startName.equals(DateYearTextLongData.TAG)) {
							objectData = new DateYearTextLongData();
						} else if (startName.equals(DateYearTextShortData.TAG)) {
							objectData = new DateYearTextShortData();
						} else if (startName.equals(DateMonthTextLongData.TAG)) {
							objectData = new DateMonthTextLongData();
						} else if (startName.equals(DateMonthTextShortData.TAG)) {
							objectData = new DateMonthTextShortData();
						} else if (startName.equals(DateMonthNumber_01_12_Data.TAG)) {
							objectData = new DateMonthNumber_01_12_Data();
						} else if (startName.equals(DateMonthNumber_0_12_Data.TAG)) {
							objectData = new DateMonthNumber_0_12_Data();
						} else if (startName.equals(DateDayTextData.TAG)) {
							objectData = new DateDayTextData();
						} else if (startName.equals(DateDayNumber_01_31_Data.TAG)) {
							objectData = new DateDayNumber_01_31_Data();
						} else if (startName.equals(DateDayNumber_1_31_Data.TAG)) {
							objectData = new DateDayNumber_1_31_Data();
						} else if (startName.equals(DateDayOrdinalData.TAG)) {
							objectData = new DateDayOrdinalData();
						} else if (startName.equals(DateDayOfWeekTextLongData.TAG)) {
							objectData = new DateDayOfWeekTextLongData();
						} else if (startName.equals(DateDayOfWeekTextLongLocaleData.TAG)) {
							objectData = new DateDayOfWeekTextLongLocaleData();
						} else if (startName.equals(DateDayOfWeekTextShortData.TAG)) {
							objectData = new DateDayOfWeekTextShortData();
						} else if (startName.equals(DateDayOfWeekTextShortLocaleData.TAG)) {
							objectData = new DateDayOfWeekTextShortLocaleData();
						} else if (startName.equals(DateDayOfWeekWeekBarLongData.TAG)) {
							objectData = new DateDayOfWeekWeekBarLongData();
						} else if (startName.equals(DateDayOfWeekWeekBarShortData.TAG)) {
							objectData = new DateDayOfWeekWeekBarShortData();
						} else if (startName.equals(DateWeekOfYearTextData.TAG)) {
							objectData = new DateWeekOfYearTextData();
						} else if (startName.equals(DateWeekOfYearNumber_01_52_Data.TAG)) {
							objectData = new DateWeekOfYearNumber_01_52_Data();
						} else if (startName.equals(DateWeekOfYearNumber_1_52_Data.TAG)) {
							objectData = new DateWeekOfYearNumber_1_52_Data();
						} else if (startName.equals(DateTimeSetData.TAG)) {
							objectData = new DateTimeSetData();
						} else if (startName.equals(AnalogClockData.TAG)) {
							objectData = new AnalogClockData();
						} else if (startName.equals(CircularArcClockData.TAG)) {
							objectData = new CircularArcClockData();
						} else if (startName.equals(BatteryCircleData.TAG)) {
							objectData = new BatteryCircleData();
						} else if (startName.equals(BatteryBarData.TAG)) {
							objectData = new BatteryBarData();
						} else if (startName.equals(BatteryTextData.TAG)) {
							objectData = new BatteryTextData();
						} else if (startName.equals(MusicAlbumTitleData.TAG)) {
							objectData = new MusicAlbumTitleData();
						} else if (startName.equals(MusicPlayPauseData.TAG)) {
							objectData = new MusicPlayPauseData();
						} else if (startName.equals(MusicPrevData.TAG)) {
							objectData = new MusicPrevData();
						} else if (startName.equals(MusicNextData.TAG)) {
							objectData = new MusicNextData();
						} else if (startName.equals(MusicArtistNameData.TAG)) {
							objectData = new MusicArtistNameData();
						} else if (startName.equals(MusicSongTitleData.TAG)) {
							objectData = new MusicSongTitleData();
						} else if (startName.equals(MusicAlbumArtData.TAG)) {
							objectData = new MusicAlbumArtData();
						} else if (startName.equals(WeatherTemperatureData.TAG)) {
							objectData = new WeatherTemperatureData();
						} else if (startName.equals(WeatherConditionData.TAG)) {
							objectData = new WeatherConditionData();
						} else if (startName.equals(WeatherHumidityData.TAG)) {
							objectData = new WeatherHumidityData();
						} else if (startName.equals(WeatherLocationData.TAG)) {
							objectData = new WeatherLocationData();
						} else if (startName.equals(WeatherWindSpeedData.TAG)) {
							objectData = new WeatherWindSpeedData();
						} else if (startName.equals(WeatherWindBlowsData.TAG)) {
							objectData = new WeatherWindBlowsData();
						} else if (startName.equals(WeatherIconImageData.TAG)) {
							objectData = new WeatherIconImageData();
						} else if (startName.equals(WeatherUpdateNoObjectData.TAG)) {
							objectData = new WeatherUpdateNoObjectData();
						}

						// The element fills itself from the parser and is added only if that
						// succeeds; on failure it is dropped and the parser skips to the next
						// start tag as with the background.
						if (objectData != null) {
							try {
								objectData.updateFromXmlPullParser(configFileData);
								widgetData.addData(objectData);
							} catch(Exception ex) {
								do {
									eventType = xmlPullParser.next();
								} while(eventType != XmlPullParser.START_TAG &&
										eventType != XmlPullParser.END_DOCUMENT);
								continue;
							}
						}
					}
					break;
					
				case XmlPullParser.TEXT:
					break;
					
				// End tags need no action, because each element's update method is handed the
				// whole ConfigFileData to read its own content.
				case XmlPullParser.END_TAG: 
					String endName = xmlPullParser.getName();
					if(endName.equals(TAG)) {
					} else if(endName.equals(XMLBitmapUtil.TAG)) {
					}
					break; 
				}
				
				eventType = xmlPullParser.next();
			}	
		} catch(Exception ex) {
			
		}
		
		// Also reached after any error inside the loop, so the result may hold only the elements
		// read before the failure.
		return widgetData;
	}
	
	/**
	 * Returns null for null input; otherwise the parser is started first, because
	 * createFromXmlPullParser reads the parser from configFileData, and it is always completed in
	 * the finally block.
	 */
	public static WidgetData createFromConfigFileData(ConfigFileData configFileData) {
		if(configFileData == null)
			return null;
		
		configFileData.startXmlParse();
		
		try {
			return createFromXmlPullParser(configFileData);
		} catch(Exception ex) {
		} finally {
			configFileData.completeXmlParse();
		}
		
		return null;
	}
	
	/**
	 * Reads only the root tag's name attribute and stops at that tag. It returns the default name
	 * string when the attribute is missing, and null when no root tag is found or the root has
	 * another attribute.
	 */
	public static String getNameFromConfigFileData(ConfigFileData configFileData) {
		String widgetDataName = null;
		XmlPullParser xmlPullParser = configFileData.startXmlParse();
		
		try {
			int eventType = xmlPullParser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) { 
				case XmlPullParser.START_TAG:
					String startName = xmlPullParser.getName();
					
					if(startName.equals(TAG)) {
						int count = xmlPullParser.getAttributeCount();
						
						for(int i=0; i < count; i++) {
							String attrName = xmlPullParser.getAttributeName(i);
							String attrValue = xmlPullParser.getAttributeValue(i);
							
							if(attrName.equals("name")) {
								widgetDataName = attrValue;
							} else {
								throw new IllegalStateException("Error Unkown Attribute = " + attrName);
							}
						}
						
						if(widgetDataName == null) {
							widgetDataName = ResourceUtil.getString(R.string.default_name);
						}
						
						// Returning here still runs the finally block, so the parse is completed
						// on every path.
						return widgetDataName;
					}
					break;
					
				case XmlPullParser.TEXT:
					break;
					
				case XmlPullParser.END_TAG: 
					break; 
				}
				
				eventType = xmlPullParser.next();
			}
		} catch(Exception ex) {
		} finally {
			configFileData.completeXmlParse();
		}
		
		return null;
	}
	
	/**
	 * Makes a renamed copy by a full round trip: parse the input, set the name, serialize into a
	 * new ConfigFileData. Returns null only when the input is null.
	 */
	public static ConfigFileData getConfigFileDataWithNewName(ConfigFileData configFileData, String name) {
		WidgetData data = createFromConfigFileData(configFileData);
		if(data != null) {
			data.setName(name);
			return data.getConfigureFileData();
		}
		return null;
	}
	
	/**
	 * Writes the root tag with its name, then each element in list order, so the saved order
	 * matches the drawing depth. Errors from the serializer propagate to the caller.
	 */
	public void putToXmlSerializer(ConfigFileData configFileData) throws Exception {
		XmlSerializer xmlSerializer = configFileData.getXmlSerializer();
		
		xmlSerializer.startTag("", TAG);
		xmlSerializer.attribute("", "name", name);
		
		for(AbsObjectData childData : objects)
			childData.putToXmlSerializer(configFileData);

		xmlSerializer.endTag("", TAG);
	}
	
	/**
	 * Serializes into a new ConfigFileData, bracketed by start and complete; an exception in
	 * between is ignored, so the data returned may be only partly written.
	 */
	public ConfigFileData getConfigureFileData() {
		ConfigFileData configFileData = new ConfigFileData();
		configFileData.startXmlSerialize();
		try {
			putToXmlSerializer(configFileData);
		} catch(Exception ex) {
		} finally {
			configFileData.completeXmlSerialize();
		}
		
		return configFileData;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Draws the widget at its full size, with the float size truncated to int, e.g. 400.7 becomes
	 * 400; a size below 1 makes Bitmap.createBitmap throw.
	 */
	public Bitmap createPreViewBitmap() {
		WidgetDrawable widgetDrawable = new WidgetDrawable(this);
		Bitmap previewBitmap = Bitmap.createBitmap((int)getWidth(), (int)getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas cvs = new Canvas();
		cvs.setBitmap(previewBitmap);
		
		// Focus is cleared while drawing so that no element is drawn with its focus flag set, then
		// restored to the same element afterwards.
		AbsObjectData focusData = getFocusData();
		setFocusData(null);
		
		widgetDrawable.draw(cvs);
		
		setFocusData(focusData);
		
		Bitmap result = previewBitmap;
		
		Bitmap pre = result;
		
		// The full-size bitmap is passed to ResourceUtil.createScaledOrRotatedBitmap with the
		// arguments 0, 400 and 300; the result is what the caller receives.
		result = ResourceUtil.createScaledOrRotatedBitmap(result, 0, 400, 300);
		
		// The full-size bitmap is recycled only when a different bitmap came back; if the same one
		// is returned, it is the result and must stay usable.
		if(pre != result)
			pre.recycle();
		
		return result;
	}
}
