/*
 * Plays back a finished video whose path arrives in the launching intent's EXTRA_TEXT, shows that
 * path, asks the media scanner to index the file, and offers buttons to share it. MyVideoView
 * reports play and pause through onVideoPlay and onVideoPause, which post or remove the shared
 * ProgressUpdater runnable on the activity's handler and fade the play/pause icon out or in. The
 * completed flag, set on completion and cleared when playback restarts, stops that runnable from
 * re-posting itself. Sharing first resolves the file to a media store content URI through
 * getVideoUri, and leaving the screen returns to MainActivity.
 */
package com.video.maker.editor.photovideomaker.videoconverter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;

import com.video.maker.editor.photovideomaker.R;
import com.video.maker.editor.photovideomaker.videomute.activity.MainActivity;

import java.io.File;
import java.text.DecimalFormat;

public class VideoPlayActivity extends BaseActivity implements MyVideoView.OnPlayPauseListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * True once playback reaches the end; ProgressUpdater checks it on every tick and stops
     * re-posting itself while it is set.
     */
    public boolean completed;
    /**
     * Grows by 100 on each ProgressUpdater tick, so it counts ticks times 100 ms rather than
     * reading the player's position.
     */
    public Long elapsedMs = 0L;
    public ImageView playPauseIcon;
    public Handler handler = new Handler();
    public Runnable progressUpdater = new ProgressUpdater();
    /**
     * Last position in milliseconds read from the view, pushed into the seek bar whose max is the
     * video duration.
     */
    public int currentPosition;
    public String savePath;
    public SeekBar seekBar;
    public TextView txtCurrentPos;
    public TextView txtDuration;
    public TextView txtVideoPath;
    public File videoFile;
    public String videoPath;
    public MyVideoView videoView;

    /**
     * Fades the icon out: it is visible while the fade runs and becomes invisible, so it can't be
     * seen, once the fade ends.
     */
    public class HideIconListener implements Animation.AnimationListener {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            VideoPlayActivity.this.playPauseIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            VideoPlayActivity.this.playPauseIcon.setVisibility(View.INVISIBLE);
        }
    }

    public class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Set before removing the callback so that a tick already running sees the flag and
            // does not post itself again.
            VideoPlayActivity.this.completed = true;
            VideoPlayActivity.this.handler.removeCallbacks(VideoPlayActivity.this.progressUpdater);
            // Both labels show the full duration, so the current-position label reads as the end
            // of the clip.
            VideoPlayActivity.this.txtCurrentPos.setText(VideoPlayActivity.formatTime(mp.getDuration()));
            VideoPlayActivity.this.txtDuration.setText(VideoPlayActivity.formatTime(mp.getDuration()));
        }
    }

    /**
     * The constructor connects at once, and the connection callback keeps the instance reachable,
     * which is why onCreate does not store it; the scan starts only after the connection is made.
     */
    public static final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        /**
         * Never assigned here, so scanFile receives null and the scanner works out the type from
         * the file extension.
         */
        public String mimeType;
        public String path;
        public MediaScannerConnection scanner;

        public MediaScanClient(Context context, File myFile) {
            this.path = myFile.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scanner.scanFile(this.path, this.mimeType);
        }

        @Override
        public void onScanCompleted(String s, Uri uri) {
            // Disconnects after one file, so each instance scans exactly once.
            this.scanner.disconnect();
        }
    }

    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Moves the player to 100 ms once it is ready, before the user starts playback.
            mp.seekTo(100);
            // The seek bar max is the duration in milliseconds, so seek bar progress values are
            // positions in milliseconds.
            VideoPlayActivity.this.seekBar.setMax(mp.getDuration());
            VideoPlayActivity.this.calcProgress(mp.getDuration(), mp.getDuration());
            VideoPlayActivity.this.txtCurrentPos.setText(VideoPlayActivity.formatTime(mp.getCurrentPosition()));
            VideoPlayActivity.this.txtDuration.setText(VideoPlayActivity.formatTime(mp.getDuration()));
        }
    }

    /** Refreshes the position labels and seek bar every 100 ms while playing. */
    public class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            if (!VideoPlayActivity.this.completed) {
                VideoPlayActivity.this.currentPosition = VideoPlayActivity.this.videoView.getCurrentPosition();
                VideoPlayActivity.this.elapsedMs += 100;
                VideoPlayActivity.this.txtCurrentPos.setText(VideoPlayActivity.formatTime(VideoPlayActivity.this.videoView.getCurrentPosition()));
                VideoPlayActivity.this.txtDuration.setText(VideoPlayActivity.formatTime(VideoPlayActivity.this.videoView.getDuration()));
                VideoPlayActivity.this.seekBar.setProgress(VideoPlayActivity.this.currentPosition);
                // Re-posts itself, so one call to startProgressUpdates keeps the labels updating
                // until the callback is removed or completed becomes true.
                VideoPlayActivity.this.handler.postDelayed(this, 100);
            }
        }
    }

    public class ShowIconListener implements Animation.AnimationListener {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Makes the icon visible again as the fade-in starts, reversing the INVISIBLE state
            // that HideIconListener left behind.
            VideoPlayActivity.this.playPauseIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    public static void printFreeMemory() {
        // Estimates free memory in MiB as the heap limit minus used Java heap (total minus free)
        // minus allocated native heap.
        Log.e("TAG", "free memory own method = " + ((double) Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) - Debug.getNativeHeapAllocatedSize()) / 1048576.0d);
    }

    /**
     * Writes native heap and Java heap allocation, capacity and free space in MB to the debug log.
     */
    public static void logMemoryStats() {
        double allocNativeHeap = Debug.getNativeHeapAllocatedSize() / 1048576.0d;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        Log.d("tag", "debug. =================================");
        Log.d("tag", "debug.heap native: allocated " + df.format(allocNativeHeap) + "MB of " + df.format(Debug.getNativeHeapSize() / 1048576.0d) + "MB (" + df.format(Debug.getNativeHeapFreeSize() / 1048576.0d) + "MB free)");
        Log.d("tag", "debug.memory: allocated: " + df.format(Runtime.getRuntime().totalMemory() / 1048576) + "MB of " + df.format(Runtime.getRuntime().maxMemory() / 1048576) + "MB (" + df.format(Runtime.getRuntime().freeMemory() / 1048576) + "MB free)");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_videoplayer);
        // The light status bar flag asks the system to draw dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
        }
        // On a fresh start the title comes from resources; after recreation it comes from the
        // value onSaveInstanceState stored under "actionBarTitle".
        if (savedInstanceState == null) {
            setActionBarTitle(getResources().getString(R.string.CreatedVideo));
        } else {
            setActionBarTitle((String) savedInstanceState.getCharSequence("actionBarTitle"));
        }
        this.txtVideoPath = (TextView) findViewById(R.id.txtvideopath);
        this.videoView = (MyVideoView) findViewById(R.id.videoView);
        this.txtCurrentPos = (TextView) findViewById(R.id.tvDuration1);
        this.txtDuration = (TextView) findViewById(R.id.tvDuration);
        this.playPauseIcon = (ImageView) findViewById(R.id.ivPlayPause);
        this.seekBar = (SeekBar) findViewById(R.id.sbVideo);
        // The file path is expected in the intent's EXTRA_TEXT extra; the same string feeds the
        // view, the path label, the media scanner and the share URIs.
        this.videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        this.videoFile = new File(this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
        this.savePath = "Save Path :: " + this.videoPath;
        this.txtVideoPath.setText(this.savePath);
        // Starts an asynchronous scan so the file gets a media store row, which getVideoUri then
        // finds by path.
        new MediaScanClient(getApplicationContext(), new File(this.videoPath));
        this.videoView.setOnPlayPauseListner(this);
        this.videoView.setOnPreparedListener(new PreparedListener());
        findViewById(R.id.imgFacebook).setOnClickListener(this);
        findViewById(R.id.imgWhatsApp).setOnClickListener(this);
        findViewById(R.id.imgInstagram).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        findViewById(R.id.ln_save_home).setOnClickListener(this);
        this.videoView.setOnClickListener(this);
        this.playPauseIcon.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Play, pause, prepare, completion and seek listeners are all attached here, before the
        // user can press play.
        this.videoView.setOnCompletionListener(new CompletionListener());
        initBaseScreen();
        findViewById(R.id.llgame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayActivity.this.openGames();
            }
        });
        showNativeAd((FrameLayout) findViewById(R.id.fb_native_ad));
    }

    public void startProgressUpdates() {
        try {
            // Clearing any pending runnable first keeps only one update chain alive; without it,
            // repeated play events would each add a chain and speed up the ticks.
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first tick runs 100 ms after play starts, and each tick then re-posts itself.
        this.handler.postDelayed(this.progressUpdater, 100);
    }

    public final void setActionBarTitle(String title) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance and removes the
        // activities above it, and finish closes this screen.
        AdManager.showAd();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        onScreenExit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFacebook:
                shareToApp("com.facebook.katana", "Facebook");
                return;
            case R.id.imgInstagram:
                shareToApp("com.instagram.android", "Instagram");
                return;
            // The generic share offers an unrestricted chooser, unlike shareToApp, which limits
            // the chooser to one package.
            case R.id.imgShare: {
                Uri uri = getVideoUri(this, this.videoFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share Video"));
                return;
            }
            case R.id.imgWhatsApp:
                shareToApp("com.whatsapp", "Whatsapp");
                return;
            case R.id.ivPlayPause:
            case R.id.videoView:
                // Tapping the icon or the video toggles playback; MyVideoView's listener then
                // drives the progress updates and icon fades.
                if (this.videoView.isPlaying()) {
                    this.videoView.pause();
                    return;
                } else {
                    this.videoView.start();
                    // Clearing completed lets ProgressUpdater run again when playback restarts
                    // after reaching the end.
                    this.completed = false;
                    return;
                }
            case R.id.ln_save_home:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    /** Looks up the media store entry for the file, inserting one if the file exists but is not indexed. */
    public static Uri getVideoUri(Context context, File file) {
        long id;
        Uri uri = null;
        String filePath = file.getAbsolutePath();
        // Searches the external video table for a row whose _data column equals the file's
        // absolute path, asking only for the _id column.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        // With no matching row a new row is inserted only when the file is on disk; if the file is
        // missing the method returns null.
        if (cursor == null || !cursor.moveToFirst()) {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", filePath);
                uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        } else {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
        }
        // The cursor is closed on both the found and the insert path before returning.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    public void shareToApp(String packageName, String appName) {
        Uri uri = getVideoUri(this, this.videoFile);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("video/mp4");
        boolean isAppInstalled;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // sends the method to the toast instead of the chooser.
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        if (isAppInstalled) {
            // Setting the package limits the chooser to activities of that one app.
            share.setPackage(packageName);
            startActivity(Intent.createChooser(share, "Share Video"));
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        try {
            // Memory logging runs on each resume, and its exceptions are caught so they never
            // block super.onResume.
            printFreeMemory();
            logMemoryStats();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Pausing here triggers the view's pause path, which stops the progress updates when
            // the activity leaves the foreground.
            this.videoView.pause();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // Stopping playback and removing the runnable keeps queued ticks from touching the
            // views after the activity is destroyed.
            this.videoView.stopPlayback();
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        CharSequence title;
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The saved title is restored in onCreate; without an action bar the app name is
            // stored instead.
            title = (String) ab.getTitle();
        } else {
            title = getString(R.string.app_name);
        }
        outState.putCharSequence("actionBarTitle", title);
        super.onSaveInstanceState(outState);
    }

    /** Formats milliseconds as mm:ss, or hh:mm:ss when at least one hour. */
    public static String formatTime(long elapsedTime) {
        // Anything under one second prints as 00:00.
        if (elapsedTime < 1000) {
            return String.format("%02d:%02d", 0, 0);
        }
        long totalSeconds = elapsedTime / 1000;
        long hours = totalSeconds / 3600;
        long hourSeconds = hours * 3600;
        // Subtracts whole minutes and hours from the total seconds; for 3,725,000 ms: 3725 s, 1
        // hour, 2 minutes, 5 seconds, printed as 01:02:05.
        long seconds = totalSeconds - ((totalSeconds - hourSeconds) / 60 * 60 + hourSeconds);
        long minutes = totalSeconds % 3600 / 60;
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        }
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public void onVideoPlay() {
        startProgressUpdates();
        // The fade-out lasts 500 ms and keeps its final transparent state because fillAfter is
        // set.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);
        this.playPauseIcon.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new HideIconListener());
    }

    @Override
    public void onVideoPause() {
        // Stops the ticks so the labels and seek bar freeze at the paused position.
        if (this.handler != null && this.progressUpdater != null) {
            this.handler.removeCallbacks(this.progressUpdater);
        }

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        fadeIn.setFillAfter(true);
        this.playPauseIcon.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new ShowIconListener());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The new position is read from the seek bar as milliseconds, since its max is the
        // duration.
        this.handler.removeCallbacks(this.progressUpdater);
        // currentPosition takes calcProgress's value until the next tick overwrites it with the
        // view's own position.
        this.currentPosition = calcProgress(seekBar.getProgress(), this.videoView.getDuration());
        this.videoView.seekTo(seekBar.getProgress());
        // Updates restart only when the video is still playing; while paused, the next play event
        // restarts them.
        if (this.videoView.isPlaying()) {
            startProgressUpdates();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ticks while the user drags, so the thumb is not moved from under the finger.
        this.handler.removeCallbacks(this.progressUpdater);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /** Converts a percentage of the duration into a position in whole seconds, in milliseconds. */
    public int calcProgress(int max, int duration) {
        // For max 50 and duration 90,500: duration is divided to 90 whole seconds before the
        // conversion to double, 50 / 100 × 90 = 45.0, and the result is 45 × 1000 = 45,000.
        double percent = max;
        double durationSeconds = duration / 1000;
        return (int) (percent / 100.0 * durationSeconds) * 1000;
    }
}
