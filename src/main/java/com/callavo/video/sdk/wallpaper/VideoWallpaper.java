package com.callavo.video.sdk.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Live wallpaper that loops a local video file, muted. The path is kept in preferences so that an
 * engine started later, also after a process restart, finds it.
 */
public class VideoWallpaper extends WallpaperService {

    private static final String PREFS = "video_wallpaper";
    private static final String KEY_PATH = "path";

    /**
     * Keeps the path and opens the system preview of this live wallpaper, from which the user sets
     * it. The chooser's result comes back to the activity under requestCode.
     */
    public static void setWallPaper(Activity activity, String path, int requestCode) {
        if (activity == null) {
            return;
        }
        // Saved before the preview opens, because the preview's engine reads the path once its
        // surface is created.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).apply();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, VideoWallpaper.class));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;
        private String playing;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            open(holder);
        }

        /**
         * Becoming visible also picks up a path set since this engine opened its file: the system
         * keeps the running engine when this same service is chosen again.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            // No player means no surface yet or a file that failed to open; onSurfaceCreated opens
            // it.
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                String path = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PATH, null);
                // With the path unchanged, the existing player resumes instead of preparing again.
                if (path != null && !path.equals(playing)) {
                    open(getSurfaceHolder());
                } else {
                    mediaPlayer.start();
                }
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            release();
        }

        private void open(SurfaceHolder holder) {
            // Any earlier player is released first, so one engine holds at most one MediaPlayer.
            release();
            String path = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PATH, null);
            if (path == null) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0f, 0f);
                // prepare blocks until the file is ready. An unreadable file throws IOException
                // here and leaves no player.
                mediaPlayer.prepare();
                playing = path;
                // A hidden engine stays prepared but paused until onVisibilityChanged starts it.
                if (isVisible()) {
                    mediaPlayer.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
                release();
            }
        }

        private void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playing = null;
        }
    }
}
