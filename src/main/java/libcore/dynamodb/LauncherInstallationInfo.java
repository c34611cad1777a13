/*
 * Holds one launcher-installation record keyed by a GCM id. toJson writes it as a DynamoDB item
 * with a fresh timestamp, and isSendable gates sending on the required fields and a sent flag.
 */
package libcore.dynamodb;

import android.text.TextUtils;

public class LauncherInstallationInfo extends DynamoDBItem {
	
	public static final String TABLE_NAME = "default_launcher_from_buzzwidget";
	
	private String gcmId;
	private String launcherPackageName;
	/**
	 * Sent as "0" when no version name was set.
	 */
	private String launcherVersionName = "0";
	private int widgetVersion;
	private long lastUpdateTime;
	private boolean alreadySended = false;
	
	@Override
	public boolean isSendable() {
		// TextUtils.isEmpty is true for both null and "", so either missing field blocks sending;
		// once setAlreadySended(true) is called this stays false.
		return !alreadySended
				&& !TextUtils.isEmpty(gcmId) 
				&& !TextUtils.isEmpty(launcherPackageName);
	}

	@Override
	public String toJson() {
		JsonBuilder builder = new JsonBuilder();
		// The timestamp is read on each call, so two calls for the same record give different
		// JSON; lastUpdateTime is not part of the output.
		builder.setTableName(TABLE_NAME)
			.addNumberItem("timestamp", System.currentTimeMillis())
			.addStringItem("gcmId", gcmId)
			.addNumberItem("widgetVersion", widgetVersion)
			.addStringItem("launcherPackageName", launcherPackageName)
			.addStringItem("launcherVersion", launcherVersionName);
		return builder.build();
	}

	public void setGcmId(String gcmId) {
		this.gcmId = gcmId;
	}

	public String getGcmId() {
		return this.gcmId;
	}

	public void setLauncherPackageName(String launcherPackageName) {
		this.launcherPackageName = launcherPackageName;
	}

	public String getLauncherPackageName() {
		return launcherPackageName;
	}


	public void setLauncherVersionName(String launcherVersionName) {
		this.launcherVersionName = launcherVersionName;
	}

	public String getLauncherVersionName() {
		return launcherVersionName;
	}

	public void setAlreadySended(boolean alreadySended) {
		this.alreadySended = alreadySended;
	}

	public void setLastUpdateTime(long lastInstallTime) {
		this.lastUpdateTime = lastInstallTime;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setWidgetVersion(int widgetVersion) {
		this.widgetVersion = widgetVersion;
	}
}
