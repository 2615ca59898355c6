package android.app.wallpaper;

/**
 * Stand-in for the Android 16 class of this name: Robolectric 4.18.1's ShadowWallpaperManager names it in its
 * method signatures, and android-all 15 (the SDK the tests run on) lacks it, so WallpaperManager cannot load.
 */
public final class WallpaperDescription {
}
