package com.quabevik.aqua.appwidget.clock.notification;

import java.net.URI;

/**
 * One notification to post through NotificationUtils.showNotification: the id it is posted under
 * (a later one with the same id replaces it), its texts, the large icon to download and the link
 * opened on tap.
 */
public class NotificationData {
	private final int id;
	private final String title;
	private final String text;
	private final String ticker;
	private final URI icon;
	private final URI link;

	public NotificationData(int id, String title, String text, String ticker, URI icon, URI link) {
		this.id = id;
		this.title = title;
		this.text = text;
		this.ticker = ticker;
		this.icon = icon;
		this.link = link;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getTicker() {
		return ticker;
	}

	public URI getIcon() {
		return icon;
	}

	public URI getLink() {
		return link;
	}
}
