package android.app.wallpaper;

import android.util.SparseArray;

/**
 * Stands in, for the tests only, for Android 16's WallpaperDescription, which the SDK 35 android-all
 * jar lacks: Robolectric 4.18.1's ShadowWallpaperManager names it in methods it uses from SDK 36
 * only, and without it WallpaperManager cannot even be initialised under SDK 35. Nothing calls it.
 */
public final class WallpaperDescription {
    public SparseArray<?> getCropHints() {
        return null;
    }
}
