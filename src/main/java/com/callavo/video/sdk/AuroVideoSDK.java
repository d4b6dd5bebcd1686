/*
 * Holds one process-wide instance that init builds and getInstance returns; getInstance throws
 * IllegalStateException until init has run. The constructor builds the shared media pipeline: an
 * HTTP source that follows cross-protocol redirects, wrapped by a cache source over an on-disk LRU
 * cache, with a media source factory on top that players take from the instance. init stores the
 * instance before it sets up FileDownloader and starts ThreadPool. Config carries resource ids, a
 * feed layout flag, a debug flag and ad slot ids, set through chained setters before it is passed
 * to init.
 */
package com.callavo.video.sdk;

import android.app.Activity;
import android.app.Application;

import com.callavo.video.sdk.thread.ThreadPool;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AuroVideoSDK {
    private static AuroVideoSDK mInstance;
    public Application mContext;
    public Config mConfig;
    public DefaultMediaSourceFactory mDefaultMediaSourceFactory;
    public DataSource.Factory dataSourceFactory;

    /**
     * 已解锁水印
     */
    public Set<String> unlocked = new HashSet<>();
    public HashMap<String, Object> playerData = new HashMap<>();//全局播放器信息

    private AuroVideoSDK(Application mContext, Config mConfig) {
        this.mContext = mContext;
        this.mConfig = mConfig;

        // Cross-protocol redirects are off by default in this factory, so without this an
        // http-to-https redirect from a media host would fail the load instead of being followed.
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        // The cache lives in the app-specific external files directory under cache_media, and the
        // evictor drops least recently used content once the total passes 300 × 1024 × 1024 =
        // 314,572,800 bytes; ExoDatabaseProvider holds the cache index in a database.
        SimpleCache simpleCache = new SimpleCache(new File(mContext.getExternalFilesDir(null).toString() +
                File.separator + "cache_media"), new LeastRecentlyUsedCacheEvictor(300 * 1024 * 1024), new ExoDatabaseProvider(mContext));
        // Reads try the cache first. Misses go to the HTTP factory (a downloaded file path is read from disk) and are written back through
        // the sink into the same SimpleCache.
        dataSourceFactory = new CacheDataSource.Factory().setCache(simpleCache).setUpstreamDataSourceFactory(new DefaultDataSourceFactory(mContext, factory)).setCacheWriteDataSinkFactory(new CacheDataSink.Factory().setCache(simpleCache));
        // Built on the caching factory, so every media source created from it reads through the
        // shared cache.
        mDefaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
    }

    /**
     * Each call builds a fresh instance from the given config and replaces the stored one.
     */
    public static void init(Application context, Config config) {
        mInstance = new AuroVideoSDK(context, config);
        FileDownloader.setupOnApplicationOnCreate(context);
        // 启动线程池
        ThreadPool.startup(context);
    }

    /**
     * Throws rather than return null, so a missing init call fails at first use with a clear
     * message.
     */
    public static AuroVideoSDK getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException("AuroVideoSDK" + " is not init, call init(..) method first.");
        }
        return mInstance;
    }

    /**
     * Fields start at the defaults below; each setter returns this so calls can be chained before
     * the object is passed to init.
     */
    public static class Config {
        //主题蓝
        public int themeColor = R.color.VideoColor;
        public int resBack = R.drawable.home_icon_bk;
        public int resProgress = R.drawable.aurovideo_bottom_progress;
        public int resSeek = R.drawable.aurovideo_seek_progress;

        public int iconCollect = R.drawable.myp_icon_favorit;
        public int iconCollectActive = R.drawable.myp_icon_favorit_1;
        public int imgEmpty = R.drawable.emptystate_img;
        public int iconHistory = R.drawable.myp_icon_history;
        /**
         * Field initializers run in order, so this copies iconCollect's default id when Config is
         * built; assigning iconCollect later does not change it.
         */
        public int iconCollection = iconCollect;
        public int iconDownload = R.drawable.myp_icon_record;
        public int iconWallpaper = R.drawable.myp_icon_img;

        /**
         * 首页列表item播放形式
         * 0 -> 9:16
         * 1 -> 1:1
         */
        public int feedVideoRate = 0;

        //是否输出错误日志
        public boolean DEBUG = true;
        /**
         * These ad slot ids keep the values below unless replaced through the matching setters.
         */
        public String SID_REWARD = "YOUR_REWARD_SID";//激励
        public String SID_FULLSCREEN = "YOUR_FULLSCREEN_SID";//插屏
        public String SID_INTERSTITIAL = "YOUR_INTERSTITIAL_SID";//多合一
        public String SID_BANNER = "YOUR_BANNER_SID";//横幅
        public String SID_SPLASH = "YOUR_SPLASH_SID";//开屏
        //信息流广告id
        public String SID_EXPRESS = "YOUR_EXPRESS_SID";//信息流
        public String SID_DRAW = "YOUR_DRAW_SID";//沉浸式

        public Config setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Config setDebug(boolean debug) {
            this.DEBUG = debug;
            return this;
        }

        public Config setReward(String sid_reward) {
            this.SID_REWARD = sid_reward;
            return this;
        }

        public Config setFullScreen(String sid_fullscreen) {
            this.SID_FULLSCREEN = sid_fullscreen;
            return this;
        }

        public Config setInterstitial(String sid_interstitial) {
            this.SID_INTERSTITIAL = sid_interstitial;
            return this;
        }

        public Config setExpress(String sid_express) {
            this.SID_EXPRESS = sid_express;
            return this;
        }

        public Config setDraw(String sid_draw) {
            this.SID_DRAW = sid_draw;
            return this;
        }

        public Config setBanner(String sid_banner) {
            this.SID_BANNER = sid_banner;
            return this;
        }

        public Config setSplash(String sid_splash) {
            this.SID_SPLASH = sid_splash;
            return this;
        }
    }

    public void preLoadAd(Activity context) {
        new Thread(() -> {
        }).start();
    }
}
