/*
 * Binds a list of video records into full-screen rows: ad rows only show a container, and every
 * other row gets a muted, looping player plus like, collect, download and wallpaper controls. User
 * lists are read and written whole through SPUtilExtraKt under string keys ("videoLike",
 * "collection", "videoHistory", "download", "videoWallpaper"), and each record added is first
 * removed and then put at index 0. Players come from getPlayer during binding, are tracked in
 * players, and leave that list on recycle or detach. The host supplies data through setData and
 * can stop all playback through pause.
 */
package com.callavo.video.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callavo.video.sdk.AuroVideoSDK;
import com.callavo.video.sdk.R;
import com.callavo.video.sdk.api.Video;
import com.callavo.video.sdk.manager.Report;
import com.callavo.video.sdk.thread.ThreadPool;
import com.callavo.video.sdk.util.AlbumNotifyHelper;
import com.callavo.video.sdk.util.LOG;
import com.callavo.video.sdk.util.SPUtilExtraKt;
import com.callavo.video.sdk.wallpaper.VideoWallpaper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Adapter for the full-screen video feed. Each bound non-ad row gets its own SimpleExoPlayer,
 * which is tracked in players and released when the row is recycled or the adapter detached.
 */
public class TikTokRecyclerViewAdapter extends RecyclerView.Adapter<TikTokRecyclerViewAdapter.MyViewHolder> {

    public static final String TAG = "AdapterTikTokRecyclerView";
    private Activity context;
    private Fragment fragment;
    /**
     * Feed rows in display order. setData replaces this reference, so getItemCount and binding
     * read whatever list was set last.
     */
    public ArrayList<Video.Record> mList = new ArrayList<>();
    private DefaultMediaSourceFactory mDefaultMediaSourceFactory;
    /**
     * Filled in onCreateViewHolder. The listeners read these fields when they fire, not when they
     * were set, so every row works on the list loaded by the latest holder creation.
     */
    private List<Video.Record> videoLike;
    private List<Video.Record> videoCollection;
    /**
     * Every player built by getPlayer and not yet released. onViewRecycled removes one,
     * onDetachedFromRecyclerView empties it, and pause walks it.
     */
    private LinkedList<SimpleExoPlayer> players = new LinkedList<>();
    private ViewPagerLayoutManager layoutManager;



    /**
     * The media source factory is shared by every player built in getPlayer. The fragment is used
     * only to reach its activity when a wallpaper is set.
     */
    public TikTokRecyclerViewAdapter(Activity context, Fragment fragment, DefaultMediaSourceFactory defaultMediaSourceFactory){
        this.context = context;
        this.fragment = fragment;
        this.mDefaultMediaSourceFactory = defaultMediaSourceFactory;

    }

    /**
     * Only the reference is swapped; no notify call is made here.
     */
    public void setData(ArrayList<Video.Record> mList){
        this.mList = mList;
    }



    public void setViewPagerLayoutManager(ViewPagerLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    /**
     * Pauses without releasing, so a row that scrolls out and back while still bound keeps its
     * prepared player and position.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);



        if (holder.playerView.getPlayer()!=null){
            holder.playerView.getPlayer().pause();
        }

    }

    @Override
    public void onViewAttachedToWindow(@NonNull MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);

        // The cast holds because only players from getPlayer are set on this view. The value is
        // null after an ad bind, since binding sets the player to null first.
        SimpleExoPlayer player = (SimpleExoPlayer) holder.playerView.getPlayer();
        if (player!=null){

            LOG.D("xxxxxxxxxxxxxxxx","我的players的容量为："+players.size()+",此时一个player被释放掉了！");

            // Media items are cleared before release. The holder's PlayerView still points at
            // this player until the next bind clears it.
            player.clearMediaItems();
            player.release();
            // Removing it stops pause() and onDetachedFromRecyclerView from reaching an instance
            // that was already released.
            players.remove(player);

            LOG.D("xxxxxxxxxxxxxxxx","我的players的容量为："+players.size()+",此时理论上应该少一个容量。");
        }
    }


    /**
     * Passing null removes every pending callback and message on the shared worker handler, not
     * only ones posted by this adapter. The players of rows that were not recycled are released.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        ThreadPool.getWorkerHandler().removeCallbacksAndMessages(null);
        // Each remaining player is released once; clear then drops the references, so a later
        // reattach starts from an empty list.
        for (SimpleExoPlayer player : players){
            player.release();
        }
        players.clear();

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Storage is read each time a holder is created, so the like and collection fields are
        // refreshed when a row is inflated, but not when a row is only rebound.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.aurovideo_item_tiktok, parent, false));
        videoLike = SPUtilExtraKt.getMutList(context,"videoLike",new TypeToken<ArrayList<Video.Record>>() {}.getType());
        videoCollection = SPUtilExtraKt.getMutList(context,"collection", new TypeToken<ArrayList<Video.Record>>() {}.getType());
        return holder;
    }

    /**
     * Looks up the row's views once. The same layout serves ad rows, which use draw_layout, and
     * video rows, which use the player, cover, texts and buttons.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        PlayerView playerView;
        TextView ad_name,ad_des,ad_download;
        CheckBox iv_like,iv_collection;
        FrameLayout draw_layout;
        LinearLayout ad_layout;
        ImageView ad_icon,cover;
        TextView iv_download,iv_wallpaper;
        MyHeartRelativeLayout heart_view;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.videoplayer);
            ad_name = itemView.findViewById(R.id.ad_name);
            ad_des = itemView.findViewById(R.id.ad_des);
            ad_download = itemView.findViewById(R.id.ad_download);
            iv_like = itemView.findViewById(R.id.iv_like);
            iv_collection = itemView.findViewById(R.id.iv_collection);
            draw_layout = itemView.findViewById(R.id.draw_layout);
            ad_layout = itemView.findViewById(R.id.ad_layout);
            ad_icon = itemView.findViewById(R.id.ad_icon);
            iv_download = itemView.findViewById(R.id.iv_download);
            iv_wallpaper = itemView.findViewById(R.id.iv_wallpaper);
            heart_view = itemView.findViewById(R.id.heart_view);
            cover =itemView.findViewById(R.id.cover);
        }
    }

    /**
     * Overwritten on each bind with the holder bound most recently.
     */
    private MyViewHolder myHolder;

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        LOG.D("xxxxxxxxxxxxxxxx","我被调用了："+i);
        myHolder = holder;
        Video.Record record = mList.get(i);
        // Stores the adapter position on the player view, so code that holds only the view can
        // find its row.
        holder.playerView.setTag(i);

        // These reset steps run before the branch because holders are reused between ad and video
        // rows; without them, views and state left from the last record would still show.
        holder.draw_layout.setVisibility(View.GONE);
        holder.draw_layout.removeAllViews();
        holder.ad_layout.setVisibility(View.VISIBLE);
        holder.ad_download.setVisibility(View.INVISIBLE);
        holder.ad_download.setAlpha(1f);
        // With no hide on touch, a timeout of -1 and no auto show, the controller stays hidden
        // until the playing listener calls showController, and then it stays up.
        holder.playerView.setControllerHideOnTouch(false);
        holder.playerView.setControllerShowTimeoutMs(-1);
        holder.playerView.setControllerAutoShow(false);
        holder.playerView.hideController();
        // The cover is shown again and stays over the player until the new player reports that it
        // is playing.
        holder.cover.setBackground(null);
        holder.cover.setVisibility(View.VISIBLE);
        // The last record's player and listeners go, so an ad row's taps reach neither.
        holder.playerView.setPlayer(null);
        holder.iv_like.setOnCheckedChangeListener(null);
        holder.iv_collection.setOnCheckedChangeListener(null);
        holder.heart_view.setOnDoubleClickListener(null);
        holder.iv_wallpaper.setOnClickListener(null);
        holder.iv_download.setOnClickListener(null);


        // Ad rows only reveal draw_layout, which was emptied above; no player, image or listener
        // is set for them here.
        if (record.isAd()){
            holder.draw_layout.setVisibility(View.VISIBLE);
        }else {
            // Loads the author avatar through the SDK's stored context, center-cropped, with
            // rounded corners of dp_24 on all four corners.
            Glide.with(AuroVideoSDK.getInstance().mContext).load(record.getAuthorHeadUri()).apply(RequestOptions.
                    bitmapTransform(
                            new MultiTransformation<>(
                                    new CenterCrop(),
                                    new RoundedCornersTransformation(context.getResources().getDimensionPixelSize(R.dimen.dp_24), 0, RoundedCornersTransformation.CornerType.ALL)
                            )
                    )).into(holder.ad_icon);


            // A new player is built for each bind. It is released in onViewRecycled, or in
            // onDetachedFromRecyclerView.
            SimpleExoPlayer player = getPlayer();

            holder.playerView.setPlayer(player);

            // prepare starts loading while playWhenReady stays false from getPlayer, so the row
            // buffers but does not play until something calls play.
            player.setMediaItem(MediaItem.fromUri(record.getVideoUri()));
            player.prepare();

            holder.playerView.setKeepScreenOn(true);

            // Each time playback starts, the controller appears, the cover hides and the record
            // moves to the front of the stored history. History is read fresh from storage on
            // every start, so entries written elsewhere are kept. For example, [B, A] with A
            // starting becomes [A, B], matched by Record's equals.
            player.addListener(new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying){
                        holder.playerView.showController();
                        holder.cover.setVisibility(View.GONE);
                        if (!record.isAd()) {
                            record.setSmall(true);
                            List<Video.Record> videoHistory = SPUtilExtraKt.getMutList(context, "videoHistory", new TypeToken<ArrayList<Video.Record>>() {
                            }.getType());
                            videoHistory.remove(record);
                            videoHistory.add(0, record);
                            SPUtilExtraKt.setMutList(context, "videoHistory", videoHistory);
                        }
                    }
                }
            });

            // The cover frame is loaded center-cropped into the overlay that stays visible until
            // playback starts.
            Glide.with(holder.playerView.getContext())
                    .asBitmap()
                    .load(record.getCoverUri())
                    .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                    .into(holder.cover);

            // Counts are shown in thousands, cut to one decimal with ROUND_DOWN. 12345 becomes
            // 12.345, then 12.3, shown as "12.3k"; 999 gives "0.9k" and 0 gives "0.0k". The like
            // box carries the view count and the collection box carries the praise count.
            holder.iv_like.setText(new BigDecimal(record.getViews().intValue()).divide(new BigDecimal(1000),1,BigDecimal.ROUND_DOWN).doubleValue()  + "k");
            holder.iv_collection.setText(new BigDecimal(record.getPraiseNum().intValue()).divide(new BigDecimal(1000),1,BigDecimal.ROUND_DOWN).doubleValue()  + "k");

            holder.ad_name.setText(record.getAuthor());
            holder.ad_des.setText(record.getTitle());
            // The checked state comes from the stored lists. Listeners were cleared above, so
            // setting it here writes nothing back.
            holder.iv_like.setChecked(videoLike.contains(record));
            holder.iv_collection.setChecked(videoCollection.contains(record));

            record.setSmall(true);

            // The isPressed check limits writes to real taps, so a setChecked from code, as the
            // double tap's, never stores a second time.
            holder.iv_like.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (buttonView.isPressed()) {
                    // Both branches remove first, so a record is never stored twice; checking also
                    // moves it to the front.
                    if (!isChecked) {
                        videoLike.remove(record);
                    } else {
                        videoLike.remove(record);
                        videoLike.add(0, record);
                    }
                    SPUtilExtraKt.setMutList(context, "videoLike", videoLike);
                }
            });

            holder.iv_collection.setOnCheckedChangeListener((buttonView,isChecked)->{
                if (buttonView.isPressed()){
                    // Same remove-then-insert rule as the like box, written under the "collection"
                    // key.
                    if (!isChecked){
                        videoCollection.remove(record);

                    }else {
                        videoCollection.remove(record);
                        videoCollection.add(0,record);
                    }

                    SPUtilExtraKt.setMutList(context,"collection",videoCollection);

                }
            });


            // Double tap and single tap both come from the heart overlay that covers the row.
            holder.heart_view.setOnDoubleClickListener(new MyHeartRelativeLayout.DoubleClickListener() {
                @Override
                public void onDoubleClick() {
                    // Only an unchecked like box stores the record, so a second double tap on a
                    // liked row does nothing.
                    if (!holder.iv_like.isChecked()){
                        videoLike.remove(record);
                        videoLike.add(0, record);
                        SPUtilExtraKt.setMutList(context, "videoLike", videoLike);
                        holder.iv_like.setChecked(true);
                    }
                }

                @Override
                public void onOnceClick() {
                    // A single tap toggles this bind's player between playing and paused.
                    if (player.isPlaying()) {
                        player.pause();
                    } else player.play();

                }
            });

            // Two report events are sent before the download starts; the second is tagged with
            // place beautySetBg.
            holder.iv_wallpaper.setOnClickListener(view -> {
                Report.INSTANCE.send(AuroVideoSDK.getInstance().mContext, "vsdk_ad_show");
                HashMap<String,Object> params = new HashMap<>();
                params.put("place","beautySetBg");
                Report.INSTANCE.send(AuroVideoSDK.getInstance().mContext, "vsdk_ad_fullscreen_show",params);
                Toast.makeText(context.getApplicationContext(),"正在准备壁纸",Toast.LENGTH_SHORT).show();
                // The name keeps its leading slash: a URI ending in /v.mp4 gives "/v.mp4". A URI
                // with no slash makes lastIndexOf return -1, and substring then throws.
                String filename = record.getVideoUri().substring(record.getVideoUri().lastIndexOf("/"));

                // Saves into the app's external files directory. Progress callbacks arrive at most
                // every 30 ms, and a file that is already fully downloaded is passed without being
                // fetched again.
                DownloadTask task = new DownloadTask.Builder(record.getVideoUri(),context.getExternalFilesDir(null))
                        .setMinIntervalMillisCallbackProcess(30)
                        .setFilename(filename)
                        .setPassIfAlreadyCompleted(true)
                        .build();

                // Only taskEnd has a body; the other callbacks are there because the
                // DownloadListener interface requires them.
                task.enqueue(new DownloadListener() {
                    @Override
                    public void taskStart(@NonNull DownloadTask task) {

                    }

                    @Override
                    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

                    }

                    @Override
                    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                    }

                    @Override
                    public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

                    }

                    @Override
                    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

                    }

                    @Override
                    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                    }

                    @Override
                    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                    }

                    @Override
                    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                    }

                    @Override
                    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

                    }

                    @Override
                    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                    }

                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                        // Success is judged by StatusUtil on the task's stored state, not by the
                        // EndCause passed in.
                        if (StatusUtil.isCompleted(task)){
                            // The copy carries the local path, so the feed record keeps its remote
                            // URI. The copy is moved to the front of both the download list and
                            // the wallpaper list, matched by Record's equals.
                            Video.Record downLoadRecord = Video.Record.Companion.copyOf(record);
                            downLoadRecord.setLocalUri(task.getFile().getAbsolutePath());
                            downLoadRecord.setSmall(true);
                            List<Video.Record> downLoadVide = SPUtilExtraKt.getMutList(context,"download", new TypeToken<ArrayList<Video.Record>>(){}.getType());
                            downLoadVide.remove(downLoadRecord);
                            downLoadVide.add(0,downLoadRecord);
                            SPUtilExtraKt.setMutList(context,"download",downLoadVide);

                            List<Video.Record> videoWallpaper = SPUtilExtraKt.getMutList(context, "videoWallpaper", new TypeToken<ArrayList<Video.Record>>() {}.getType());
                            videoWallpaper.remove(downLoadRecord);
                            videoWallpaper.add(0, downLoadRecord);
                            SPUtilExtraKt.setMutList(context, "videoWallpaper", videoWallpaper);
                            // The activity is taken from the fragment when the download ends,
                            // which can be well after the tap.
                            VideoWallpaper.setWallPaper(fragment.getActivity(), task.getFile().getAbsolutePath(), 10086);

                            // The MediaStore entry gets a start of 0 and the record's duration
                            // times 1000, so a duration of 15 becomes 15000.
                            AlbumNotifyHelper.insertVideoToMediaStore(context,task.getFile().getAbsolutePath(),0L,1000L*downLoadRecord.getDuration().longValue());

                        } else {
                            Toast.makeText(context,"下载失败",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            });


            // Runs the same download as the wallpaper button, but the finished file is only added
            // to the download list and announced with its path.
            holder.iv_download.setOnClickListener(view -> {
                String filename = record.getVideoUri().substring(record.getVideoUri().lastIndexOf("/"));

                DownloadTask task = new DownloadTask.Builder(record.getVideoUri(),context.getExternalFilesDir(null))
                        .setMinIntervalMillisCallbackProcess(30)
                        .setFilename(filename)
                        .setPassIfAlreadyCompleted(true)
                        .build();

                task.enqueue(new DownloadListener() {
                    @Override
                    public void taskStart(@NonNull DownloadTask task) {

                    }

                    @Override
                    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

                    }

                    @Override
                    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                    }

                    @Override
                    public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

                    }

                    @Override
                    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

                    }

                    @Override
                    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                    }

                    @Override
                    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                    }

                    @Override
                    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                    }

                    @Override
                    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

                    }

                    @Override
                    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                    }

                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                        if (StatusUtil.isCompleted(task)){
                            Video.Record downLoadRecord = Video.Record.Companion.copyOf(record);
                            downLoadRecord.setLocalUri(task.getFile().getAbsolutePath());
                            downLoadRecord.setSmall(true);
                            List<Video.Record> downLoadVide = SPUtilExtraKt.getMutList(context,"download",new TypeToken<ArrayList<Video.Record>>(){}.getType());
                            downLoadVide.remove(downLoadRecord);
                            downLoadVide.add(0,downLoadRecord);
                            SPUtilExtraKt.setMutList(context,"download",downLoadVide);

                            // This toast uses the SDK's stored context rather than the activity.
                            Toast.makeText(AuroVideoSDK.getInstance().mContext,"视频下载完成,已储存至 "+task.getFile().getAbsolutePath(),Toast.LENGTH_LONG).show();

                            AlbumNotifyHelper.insertVideoToMediaStore(context,task.getFile().getAbsolutePath(),0L,1000L*downLoadRecord.getDuration().longValue());

                        } else {
                            Toast.makeText(context,"下载失败",Toast.LENGTH_LONG).show();
                        }
                    }
                });
            });
        }

    }


    /**
     * Sets a wallpaper straight from a local file if it already exists; otherwise it downloads the
     * video first. The path is the external files directory, a separator and the slash-led name
     * from the URI.
     */
    private void setWallpaper(Video.Record record){
        String path = context.getExternalFilesDir(null).getAbsolutePath()+ File.separator+ record.getVideoUri().substring(record.getVideoUri().lastIndexOf("/"));

        if (new File(path).exists()){
            VideoWallpaper.setWallPaper(fragment.getActivity(),path,10086);
        }else {
            Toast.makeText(context.getApplicationContext(),"正在准备壁纸",Toast.LENGTH_SHORT).show();
            // Unlike the button handlers, this passes the full path built above to setFilename.
            new DownloadTask.Builder(record.getVideoUri(),context.getExternalFilesDir(null))
                    .setMinIntervalMillisCallbackProcess(30)
                    .setFilename(path)
                    .setPassIfAlreadyCompleted(true)
                    .build().enqueue(new DownloadListener() {
                @Override
                public void taskStart(@NonNull DownloadTask task) {

                }

                @Override
                public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

                }

                @Override
                public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

                }

                @Override
                public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                }

                @Override
                public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                }

                @Override
                public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                }

                @Override
                public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

                }

                @Override
                public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                    if (StatusUtil.isCompleted(task)){
                        Video.Record downLoadRecord = Video.Record.Companion.copyOf(record);
                        downLoadRecord.setLocalUri(task.getFile().getAbsolutePath());
                        downLoadRecord.setSmall(true);
                        List<Video.Record> downLoadVide = SPUtilExtraKt.getMutList(context,"download",new TypeToken<ArrayList<Video.Record>>(){}.getType());
                        downLoadVide.remove(downLoadRecord);
                        downLoadVide.add(0,downLoadRecord);

                        SPUtilExtraKt.setMutList(context,"download",downLoadVide);

                        // The wallpaper is set only if the file exists after completion; the
                        // download list and MediaStore are updated either way.
                        if (new File(task.getFile().getAbsolutePath()).exists()){
                            VideoWallpaper.setWallPaper(fragment.getActivity(),task.getFile().getAbsolutePath(),10086);
                        }

                        AlbumNotifyHelper.insertVideoToMediaStore(context,task.getFile().getAbsolutePath(),0L,1000L*downLoadRecord.getDuration().longValue());
                    }else {
                        Toast.makeText(context,"下载失败",Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Builds a player with the shared media source factory and a default load control, and adds it
     * to players before returning it. Volume 0 mutes it, and REPEAT_MODE_ALL loops its single
     * item. seekTo on window 0 with TIME_UNSET picks that window's default position.
     */
    private SimpleExoPlayer getPlayer(){
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context)
                .setLoadControl(new DefaultLoadControl())
                .setMediaSourceFactory(mDefaultMediaSourceFactory)
                .build();

        player.setPlayWhenReady(false);
        player.setVolume(0);
        player.seekTo(0, C.TIME_UNSET);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        players.add(player);

        LOG.D("xxxxxxxxxxxxxxxx","我的players容量增加了："+players.size());
        return player;
    }

    /**
     * Pauses every player still registered, whether or not its row is on screen; none is released.
     */
    public void pause(){
        for (SimpleExoPlayer player : players){
            player.pause();
        }
    }

}
