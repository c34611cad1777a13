package com.quabevik.aqua.appwidget.clock.model.object;

import android.graphics.Bitmap;

/**
 * What a music player last reported for one package: track, artist, album, id, cover and whether
 * it is playing. The cover belongs to this object and is recycled by deleteResorce.
 */
public class MusicMetaData {
	private String id = "";
	private String track = "";
	private String artist = "";
	private String album = "";
	private Bitmap albumCover = null;
	private boolean playing = false;

	public MusicMetaData() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public Bitmap getAlbumCover() {
		return albumCover;
	}

	/**
	 * The previous cover is not recycled here; it may still be in use by whoever copied it.
	 */
	public void setAlbumCover(Bitmap albumCover) {
		this.albumCover = albumCover;
	}

	public boolean getPlaying() {
		return playing;
	}

	public void setPlaying(Boolean playing) {
		this.playing = playing != null && playing;
	}

	public void deleteResorce() {
		if (albumCover != null) {
			albumCover.recycle();
			albumCover = null;
		}
	}
}
