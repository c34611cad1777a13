/*
 * Keeps the latest song information per music player for the clock widget, keyed by player package
 * name. setData is the entry point: it reads a player broadcast's extras, works out which player
 * sent it, registers that player with setPlayer, then routes each known extra to a setter.
 * setPlayer must run before the other setters for a new key, because all of them except setAlbum
 * return without effect when the key has no entry yet. Most fields are also written through
 * SharedPreferencesManager, so the last player and its track survive a restart; the id and the
 * album cover stay in memory only.
 */
package com.quabevik.aqua.appwidget.clock.music;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.quabevik.aqua.appwidget.clock.ClockApplication;
import com.quabevik.aqua.appwidget.clock.ResourceUtil;
import com.quabevik.aqua.appwidget.clock.model.SharedPreferencesManager;
import com.quabevik.aqua.appwidget.clock.model.object.MusicMetaData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MusicWidgetDataMap {
    private static final String TAG = MusicWidgetDataMap.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Shared static state for the whole process, one entry per player package; getPackageName
     * searches its keys to recognise senders.
     */
    private static Map<String, MusicMetaData> metaDataMap = new HashMap<String, MusicMetaData>();

    /**
     * Album art delivered by that player's art-changed broadcast, cached so that later track
     * intents from the same player can reuse it.
     */
    private static Bitmap powerAmpAlbumArt;

    /**
     * In-memory copy of the persisted last player, loaded lazily from preferences the first time
     * setData needs it.
     */
    private static String lastActionPackage;

    public static void setData(Intent intent) {
        Bundle b = intent.getExtras();
        String key = "";

        if (b.containsKey("com.quabevik.aqua.appwidget.clock.MUSIC_ACTION_TYPE") &&
                b.get("com.quabevik.aqua.appwidget.clock.MUSIC_ACTION_TYPE").equals("com.maxmpz.audioplayer.AA_CHANGED")) {
            // The art-changed broadcast carries only the bitmap, so it updates the cover and
            // returns without touching other fields.
            powerAmpAlbumArt = intent.getParcelableExtra("aaBitmap");

            // A mutable copy is stored rather than the cached bitmap itself, and copying is only
            // attempted when the bitmap is still live.
            setAlbumCover("com.maxmpz.audioplayer", (powerAmpAlbumArt != null && powerAmpAlbumArt.isRecycled() == false) ? powerAmpAlbumArt.copy(Bitmap.Config.ARGB_8888, true) : null);
            return;
        } else {
            Set<String> keys = b.keySet();

            // The action type sets the key but the loop keeps going, while the two player-specific
            // extras override it and stop the loop, so those extras win whatever order the bundle
            // yields its keys.
            for(String k : keys) {
                if (k.equals("com.quabevik.aqua.appwidget.clock.MUSIC_ACTION_TYPE")) {
                    key = String.valueOf(b.get(k));
                }
                else if (k.equals("currentContainerName")) {
                    key = "com.google.android.music";
                    break;
                }
                else if (k.equals("com.maxmpz.audioplayer.source")) {
                    key = "com.maxmpz.audioplayer";
                    break;
                }
            }
        }

        if (key == null) key = "";

        if (lastActionPackage == null) {
            lastActionPackage = SharedPreferencesManager.getInstance(ClockApplication.getInstance()).getLastPlayer();
        }

        // This key is kept exactly as it is and is not matched against known players.
        if (key.equals("com.google.android.music")) {

        }
        else {
            // Generic metadata and play-state actions name no player, so they are credited to the
            // last active one.
            if (key.equals("com.android.music.metachanged") || key.equals("com.android.music.playstatechanged")) {
                key = lastActionPackage;
            }
            else {
                // Maps an action string to a known player key that it contains, or to "" when none
                // matches.
                key = getPackageName(key);
            }
        }

        // An unrecognised sender falls back to the last player; with no last player the intent is
        // dropped.
        if (key == null || key.equals("")) {
            if (lastActionPackage != null && !lastActionPackage.equals("")) {
                key = lastActionPackage;
            }
            else {
                return;
            }
        }

        if (key == null) return;

        // Creates the entry if needed, so the setters below are not ignored for a first-seen
        // player.
        setPlayer(key);

        Set<String> keys = b.keySet();

        Iterator<String> keyIter = keys.iterator();

        while(keyIter.hasNext()) {
            String k = keyIter.next();

            if (k.equals("playing") || k.equals("isplaying")) {
                // Boolean.valueOf gives true only for the text "true" in any letter case, so any
                // other value is stored as not playing.
                setPlayStatus(key, Boolean.valueOf(String.valueOf(b.get(k))));
            }
            else if (k.equals("com.quabevik.aqua.appwidget.clock.MUSIC_ACTION_TYPE")) {
                if (b.get(k).equals("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED")) {
                    setPlayStatus(key, true);
                }
                else if (b.get(k).equals("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED")) {
                    setPlayStatus(key, false);
                }

            }
            else if (k.equals("track") || k.equals("TRACK_NAME")) {
                if (b.get(k) == null) {
                    // A missing value is shown as "---" instead of "null".
                    setTrack(key, "---");
                }
                else {
                    setTrack(key, String.valueOf(b.get(k)));
                }
            }
            else if (k.equals("album") || k.equals("ALBUM_NAME")) {
                if (b.get(k) == null) {
                    setAlbum(key, "---");
                }
                else {
                    setAlbum(key, String.valueOf(b.get(k)));
                }
            }
            else if (k.equals("artist") || k.equals("ARTIST_NAME")) {
                if (b.get(k) == null) {
                    setArtist(key, "---");
                }
                else {
                    setArtist(key, String.valueOf(b.get(k)));
                }
            }
            else if (k.equals("id") || k.equals("album_id") || k.equals("ALBUM_ID")) {
                setId(key, String.valueOf(b.get(k)));
            }
        }

        // The cover is looked up after the loop so that it sees the id and album fields this
        // intent has just written.
        if (!key.equals("com.maxmpz.audioplayer")) {
            setAlbumCover(key, ResourceUtil.getAlbumArt(getData(key)));
        }
        else if (powerAmpAlbumArt != null && powerAmpAlbumArt.isRecycled() == false) {
            setAlbumCover(key, powerAmpAlbumArt.copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    /**
     * 가장 최근의 음악재생 플레이어 이름을 설정 한다.
     * @param key
     */
    public static void setPlayer(String key) {
        // Only adds an entry when none exists, so an existing player keeps its data.
        if (!metaDataMap.containsKey(key)) {
            metaDataMap.put(key, new MusicMetaData());
        }

        lastActionPackage = key;

        SharedPreferencesManager.getInstance(ClockApplication.getInstance()).setLastPlayer(key);
    }

    /**
     * 음악 앨범 이름을 설정 한다.
     * @param key
     * @param album
     */
    public static void setAlbum(String key, String album) {
        // Unlike the other setters, this one creates a missing entry.
        if (!metaDataMap.containsKey(key)) {
            metaDataMap.put(key, new MusicMetaData());
        }

        metaDataMap.get(key).setAlbum(album);

        SharedPreferencesManager.getInstance(ClockApplication.getInstance()).setAlbum(key, album);
    }

    /**
     * 음악 가수 이름을 설정 한다.
     * @param key
     * @param artist
     */
    public static void setArtist(String key, String artist) {
        // Ignored for unknown players, which is why setData calls setPlayer first.
        if (!metaDataMap.containsKey(key)) return;

        metaDataMap.get(key).setArtist(artist);

        SharedPreferencesManager.getInstance(ClockApplication.getInstance()).setArtist(key, artist);
    }

    /**
     * 음악 id를 설정 한다.
     * @param key
     * @param id
     */
    public static void setId(String key, String id) {
        // Kept in memory only and not persisted.
        if (!metaDataMap.containsKey(key)) return;

        metaDataMap.get(key).setId(id);
    }

    /**
     * 음악 album cover를 설정 한다.
     * @param key
     * @param resource
     */
    public static void setAlbumCover(String key, Bitmap resource) {
        if (!metaDataMap.containsKey(key)) return;

        metaDataMap.get(key).setAlbumCover(resource);
    }

    /**
     * 음악 재생 상태를 설정 한다.
     * @param key
     * @param playing
     */
    public static void setPlayStatus(String key, Boolean playing) {
        if (!metaDataMap.containsKey(key)) return;

        metaDataMap.get(key).setPlaying(playing);

        SharedPreferencesManager.getInstance(ClockApplication.getInstance()).setPlayStatus(key, playing);
    }

    /**
     * 음악 title을 설정 한다.
     * @param key
     * @param track
     */
    public static void setTrack(String key, String track) {
        if (!metaDataMap.containsKey(key)) return;

        metaDataMap.get(key).setTrack(track);

        SharedPreferencesManager.getInstance(ClockApplication.getInstance()).setTrack(key, track);
    }

    /**
     * Returns the first map key, in HashMap order, that occurs anywhere inside the given string;
     * for example an action "a.b.player.metachanged" with a stored key "a.b.player" yields
     * "a.b.player".
     */
    public static String getPackageName(String key) {
        if (key == null) return "";

        String outPackageName = "";
        Set<String> packageNames = metaDataMap.keySet();

        Iterator<String> iter = packageNames.iterator();

        while (iter.hasNext()) {
            String packageName = iter.next();

            // A null map key stops the search and returns whatever has been found so far, which is
            // "" at that point.
            if (packageName == null) return outPackageName;
            if (key.indexOf(packageName) != -1) {
                outPackageName = packageName;
                break;
            }
        }

        return outPackageName;
    }

    /**
     * package 에 저장된 음악 정보를 반환 한다.
     * @param packageName
     * @return
     */
    public static MusicMetaData getData(String packageName) {
        // Returns null for a package that has never been registered.
        return metaDataMap.get(packageName);
    }

    /**
     * 저장된 음악 정보를 삭제 한다.
     * @param appWidgetId
     */
    public static void removeData(int appWidgetId) {
        if (metaDataMap.containsKey(appWidgetId)) {
            MusicMetaData musicMetaData = metaDataMap.get(appWidgetId);

            if (musicMetaData != null) musicMetaData.deleteResorce();

            metaDataMap.remove(appWidgetId);
        }
    }
}
