package com.callavo.video.sdk.widget

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.Surface
import cn.jzvd.JZMediaInterface
import cn.jzvd.Jzvd
import com.callavo.video.sdk.AuroVideoSDK
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoSize

/**
 * Jzvd media interface on ExoPlayer. The player is built with the SDK's media source factory, so
 * every video shares its disk cache. Like jzvd's JZMediaSystem it prepares once the texture view's
 * surface exists and posts every event back to the Jzvd on the main thread, as MediaPlayer
 * callbacks: first ready is onPrepared, later buffering is onInfo 701/702, playing is onInfo 3.
 */
class JZMediaExo(jzvd: Jzvd) : JZMediaInterface(jzvd), Player.Listener {
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var prepared = false

    override fun prepare() {
        // Any previous player is released first, so this instance holds at most one.
        release()
        // prepared turns true at the first READY. Until then BUFFERING is not reported and READY
        // becomes onPrepared.
        prepared = false
        handler = Handler(Looper.getMainLooper())
        // Built on the main thread, where Jzvd calls start, pause, seekTo and the position getters.
        simpleExoPlayer = SimpleExoPlayer.Builder(jzvd.context.applicationContext)
            .setMediaSourceFactory(AuroVideoSDK.getInstance().mDefaultMediaSourceFactory)
            .build().apply {
                addListener(this@JZMediaExo)
                if (jzvd.jzDataSource.looping) repeatMode = Player.REPEAT_MODE_ONE
                setMediaItem(MediaItem.fromUri(jzvd.jzDataSource.currentUrl.toString()))
                // With no saved texture yet, the player prepares without a surface.
                SAVED_SURFACE?.let { setVideoSurface(Surface(it)) }
                prepare()
            }
    }

    override fun start() {
        simpleExoPlayer?.playWhenReady = true
    }

    override fun pause() {
        simpleExoPlayer?.playWhenReady = false
    }

    override fun isPlaying() = simpleExoPlayer?.isPlaying ?: false

    override fun seekTo(time: Long) {
        simpleExoPlayer?.seekTo(time)
    }

    override fun release() {
        simpleExoPlayer?.let {
            SAVED_SURFACE = null
            it.release()
            simpleExoPlayer = null
        }
    }

    override fun getCurrentPosition() = simpleExoPlayer?.currentPosition ?: 0L

    // An unknown duration is 0, as MediaPlayer gives.
    override fun getDuration() = simpleExoPlayer?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        // Only leftVolume is used, since ExoPlayer has one volume for both channels.
        simpleExoPlayer?.volume = leftVolume
    }

    override fun setSpeed(speed: Float) {
        simpleExoPlayer?.setPlaybackParameters(PlaybackParameters(speed))
    }

    override fun setSurface(surface: Surface?) {
        simpleExoPlayer?.setVideoSurface(surface)
    }

    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            Player.STATE_BUFFERING -> if (prepared) {
                handler.post { jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0) }
            }
            Player.STATE_READY -> if (prepared) {
                handler.post { jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0) }
            } else {
                prepared = true
                handler.post { jzvd.onPrepared() }
            }
            // With REPEAT_MODE_ONE the player never ends, so a looping video never reports
            // completion.
            Player.STATE_ENDED -> handler.post { jzvd.onCompletion() }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) handler.post { jzvd.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0) }
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        // Nothing is posted once the player is released.
        val percent = simpleExoPlayer?.bufferedPercentage ?: return
        handler.post { jzvd.setBufferProgress(percent) }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        handler.post {
            // Width is scaled by the pixel aspect ratio: 720 at 1.5 gives 1080.
            jzvd.onVideoSizeChanged((videoSize.width * videoSize.pixelWidthHeightRatio).toInt(), videoSize.height)
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        // Only seeks report completion; automatic transitions and repeats do not.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) handler.post { jzvd.onSeekComplete() }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        // error.type goes as the extra, so the Jzvd can tell which kind of failure it was.
        handler.post { jzvd.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, error.type) }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // The first surface starts preparing; a later one (e.g. after a fullscreen switch) is
        // replaced by the saved one, so playback goes on.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface
            prepare()
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    /**
     * Returning false keeps the texture alive after the view lets go of it, so it can be set back
     * later.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = false

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
