/*
 * Central list of SharedPreferences key names and sentinel defaults for this widget app. The
 * *_UNDEFINED values are meant as defaults when reading, so a missing key can be told apart from a
 * stored value. The -1 sentinels only work for keys whose real values are never negative.
 */
package com.quabevik.aqua.appwidget.clock.model;

public class SharedPreferencesConst {
	public static final int INT_UNDEFINED = -1;
	/**
	 * Compare a read value against this with equals, not ==, because a string read back from
	 * preferences is not the same object.
	 */
	public static final String STRING_UNDEFINED = "*&!)~";
	public static final long LONG_UNDEFINED = -1L;

	public static final String CURRENT_DEFAULT_FILE = "defaultFileVer";

	// 기기정보
	public static final String APP_VERSION = "appVersion";
	public static final String DEFAULT_LAUNCHER_PACKAGE = "default_launcher_package";
	public static final String GCM_ID = "gcmId";

	public static final String LAUNCHER_DOWNLOAD_POPUP_TIME = "launcherDownloadPopupTime";
	public static final String LAUNCHER_INSTALLATION_INFO_SEND_TIME = "launcherInstallationInfoSendTime";

	// 음악정보
	public static final String MUSIC_PLAY_STATUS = "musicPlayPause";
	public static final String MUSIC_FIRST_PLAY_STATUS = "musicFirstPlayPause";
	public static final String MUSIC_LAST_PLAYER = "musicLastPlayer";
	public static final String MUSIC_ARTIST = "musicArtist";
	public static final String MUSIC_TRACK = "musicSongTitle";
	public static final String MUSIC_ALBUM_TITLE = "musicAlbumTitle";

	public static final String ADD_OBJECT_MESSAGE_SHOW = "addObjectMessageShow";
	public static final String ADD_OBJECT_MESSAGE_FROM_NEW = "addObjectMessageNew";
	public static final String ADD_OBJECT_MESSAGE_FROM_EIDT = "addObjectMessageEdit";
	public static final String MUSIC_ALBUM_COVER_MESSAGE_SHOW = "musicAlbumCoverMessageEdit";

	// 위젯정보
	public static final String NAME_LIST = "NameList";
	/**
	 * The _SPLIT constants are the separators for lists kept as one joined string; an element that
	 * itself contains a comma comes back as two entries when split.
	 */
	public static final String NAME_LIST_SPLIT = ",";
	public static final String ID_LIST = "Id";
	public static final String ID_LIST_SPLIT = ",";
	public static final String APPWIDGETID_PREFIX = "&$@$^";
	public static final String APPWIDGETID_PREFIX_SPLIT = ",";

	public static final String ACTIVE_WIDGET_USER_TIME = "activeWidgetUserTime";
	public static final String BATTERY_LEVEL = "batteryLevel";
	// 위젯 처음 클릭했는지 유무
	public static final String WIDGET_FIRST_CLICK = "widgetFirstClick";
	
	public final static String STORAGE = "storage";
	
	public static final String WIDGET_UPDATE_CHECK_POPUP_TIME = "widgetUpdateCheckPopupTime";
	public static final String WIDGET_UPDATE_NOTI = "widgetUpdateNoti";
}
