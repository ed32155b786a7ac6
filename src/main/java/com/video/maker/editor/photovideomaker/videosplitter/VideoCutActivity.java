/*
 * Lets the user preview a video and export it in one of three ways: one range picked on the range
 * bar, a 30-second clip starting at a chosen second, or equal-length pieces covering the whole
 * video. onCreate wires the done button, then bindViews and setupPlayer prepare the VideoView and
 * the mode buttons, which share cutMode and the left and right time labels. Exports run ffmpeg
 * through FfmpegTask on SharedVideo.currentPath. Custom splitting chains one task per piece, each
 * success starting the next through the shared split fields. When the video would be kept whole,
 * CopyToFolderTask copies the file instead of re-encoding it.
 */
package com.video.maker.editor.photovideomaker.videosplitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.video.maker.editor.photovideomaker.R;
import com.video.maker.editor.photovideomaker.main.VideoSliceSeekBar;
import com.video.maker.editor.photovideomaker.main.utils.TimeLineView1;
import com.video.maker.editor.photovideomaker.videomute.activity.VideoPlayer;

import helper.FfmpegHelper;
import shared.SharedVideo;
import ffmpeg.FfmpegCallback;
import ffmpeg.FfmpegTask;
import base.BaseActivity;

import java.io.File;

public class VideoCutActivity extends BaseActivity {


    /**
     * Set first from the "videouri" extra, then replaced in onCreate by SharedVideo.currentPath
     * before bindViews and setupPlayer read it.
     */
    public String videoPath;
    public Activity hostActivity;
    public TextView fileNameText;
    public VideoView videoView;

    public RelativeLayout singleOption;
    public RelativeLayout whatsappOption;

    public RelativeLayout customOption;
    public TextView singleLabel;
    public TextView whatsappLabel;
    public TextView customLabel;

    public ImageView backButton;
    public TextView doneButton;
    public VideoSliceSeekBar sliceSeekBar;
    public ImageView playPauseButton;

    public ImageView thumbView;

    /**
     * Length in seconds of the piece being cut, set in cutCustomSegment before its task starts.
     */
    public int lastSegmentSec;

    public TextView hintText;
    public TextView rightTimeText;
    public TextView leftTimeText;
    public SeekBar whatsappSeekBar;
    public SeekBar customSeekBar;
    /**
     * One of "single", "whats" or "cust". The play and done handlers test for the first two, and
     * any other value takes the custom branch.
     */
    public String cutMode;
    /**
     * Replaced by each showProgressDialog call, so every dismiss acts on the dialog shown most
     * recently.
     */
    public ProgressDialog progressDialog;

    /**
     * True when the video is under 30 seconds. In "whats" mode the start bar then stays hidden and
     * done copies the whole file.
     */
    public boolean isShortVideo;
    public boolean isPrepared;

    public TimeLineView1 timeLineView;

    /**
     * Number of pieces to write, including the shorter last piece when hasRemainder is set.
     */
    public int segmentCount;
    /**
     * Index of the piece being cut; onSuccess advances it and compares it with segmentCount to
     * choose the next step.
     */
    public int currentIndex;
    public long segmentMs;
    public long remainderMs;
    /**
     * After the loop in the done handler it holds segmentCount times segmentMs for the full
     * pieces, which is the start of the remainder piece.
     */
    public long currentStartMs;
    public boolean hasRemainder;
    /**
     * Formatted start times of the full-length pieces only, so it has no entry for the remainder
     * piece.
     */
    public String[] segmentStarts;
    public File outputDir;



    /**
     * Each run calls updateProgress, which posts this runnable again after 10 ms while playback is
     * inside the selected range.
     */
    public Runnable progressRunnable = new Runnable() {

        public void run() {
            updateProgress();
        }
    };
    /**
     * pausePlayback clears every pending message on this handler, which ends the progress loop.
     */
    public Handler handler = new Handler();

    /**
     * Must run before setupPlayer, whose listeners use these fields. The "Loading..." dialog stays
     * up until the prepared or error listener dismisses it, and the Glide thumbnail covers the
     * VideoView until playback or seeking hides it.
     */
    public void bindViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        thumbView = (ImageView) findViewById(R.id.videoThumb);
        leftTimeText = (TextView) findViewById(R.id.leftTime);
        rightTimeText = (TextView) findViewById(R.id.rightTime);
        sliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        showProgressDialog("Loading...");
        Glide.with(hostActivity).load(videoPath).into(thumbView);
        singleOption = (RelativeLayout) findViewById(R.id.txt_ssplit);
        whatsappOption = (RelativeLayout) findViewById(R.id.txt_wsplit);
        customOption = (RelativeLayout) findViewById(R.id.txt_csplit);
        hintText = (TextView) findViewById(R.id.txt);
        whatsappSeekBar = (SeekBar) findViewById(R.id.w_seek);
        customSeekBar = (SeekBar) findViewById(R.id.c_seek);
        LinearLayout optionLayout = (LinearLayout) findViewById(R.id.bot_lay);
        timeLineView = (TimeLineView1)findViewById(R.id.timeLineView);
    }

    /**
     * Shows the thumbnail again and stops playback and the progress loop. The done button calls it
     * before exporting so nothing keeps playing during the cut.
     */
    public void onPause() {
        super.onPause();
        thumbView.setVisibility(View.VISIBLE);
        pausePlayback();
    }

    /**
     * Compares the position in milliseconds with the right edge, which is in seconds. With the
     * right edge at 12: at 11990 ms the play marker goes to 11 (integer division) and the loop
     * continues; at 12000 ms playback pauses.
     */
    public void updateProgress() {
        int position = videoView.getCurrentPosition();
        if (position < sliceSeekBar.getRightProgress() * 1000) {
            sliceSeekBar.setPlayPosition(position / 1000);
            handler.postDelayed(progressRunnable, 10);
        } else {
            pausePlayback();
        }

    }


    /**
     * removeCallbacksAndMessages(null) drops every pending progressRunnable, so the loop cannot
     * post itself again.
     */
    public void pausePlayback() {
        handler.removeCallbacksAndMessages(null);
        videoView.pause();
        playPauseButton.setImageResource(R.drawable.play2);
        sliceSeekBar.stopProgress();
    }

    /**
     * Called by the back button and by the prepared listener when the duration is zero; playback
     * is stopped before the ad call.
     */
    public void onBackPressed() {
        videoView.stopPlayback();
        AdManager.showAd();
    }


    /**
     * Loads the video into both the player and the timeline strip, then registers the listeners
     * for preparing, errors, range changes, play and pause, the three mode buttons and the two
     * seek bars.
     */
    public void setupPlayer() {

        videoView.setVideoPath(videoPath);
        timeLineView.setVideo(Uri.parse(videoPath));



        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(final MediaPlayer mp) {
                // Coming back to the screen prepares the video again; the chosen mode and range stay.
                if (isPrepared) {
                    return;
                }
                isPrepared = true;
                // Integer division drops the fraction: a 45,700 ms video gives 45 seconds, the
                // unit used by all the bars below.
                final int durationSec = mp.getDuration() / 1000;
                rightTimeText.setText(FfmpegHelper.formatTime(durationSec * 1000));
                sliceSeekBar.setMaxValue(durationSec);

                if (durationSec < 30){
                    isShortVideo = true;
                }

                // Keeps a 30-second window inside the video: for 45 seconds the start can be 0 to
                // 15, so the latest window ends at 45.
                whatsappSeekBar.setMax(durationSec - 30);

                // Piece length for custom splitting, in seconds from 0 to the full duration,
                // starting at 1.
                customSeekBar.setMax(durationSec);
                customSeekBar.setProgress(1);

                // The range starts out covering the whole video, which done detects and treats as
                // a plain copy in single mode.
                sliceSeekBar.setLeftProgress(0);
                sliceSeekBar.setRightProgress(durationSec);
                sliceSeekBar.setProgressMinDiff(0);
                // Under one second of video, or a duration the player cannot report, counts as
                // unsupported. The delayed block below is still posted.
                if (durationSec == 0) {
                    FfmpegHelper.showToast(hostActivity, "Video Not Supported");
                    onBackPressed();
                }
                // After one second the right label and edge are set again, then the custom button
                // is clicked through a posted runnable, so the screen opens in custom mode, and
                // the loading dialog closes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        rightTimeText.setText(FfmpegHelper.formatTime(durationSec * 1000));
                        sliceSeekBar.setRightProgress(durationSec);

                        customOption.post(new Runnable() {
                            @Override
                            public void run() {
                                customOption.performClick();
                            }
                        });

                        progressDialog.dismiss();

                    }
                }, 1000);

            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // The prepared callback will not come, so "Loading..." is closed here.
                progressDialog.dismiss();

                return false;
            }
        });
        // Indexes are in seconds. Seeking to the left edge shows its frame in the preview, so the
        // thumbnail is hidden.
        sliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int leftIndex, int rightIndex) {
                thumbView.setVisibility(View.GONE);
                int leftProgressMs = leftIndex * 1000;
                videoView.seekTo(leftProgressMs);
                rightTimeText.setText(FfmpegHelper.formatTime(rightIndex * 1000));

                leftTimeText.setText(FfmpegHelper.formatTime(leftProgressMs));
                leftTimeText.setBackground(getResources().getDrawable(R.drawable.i_btn11));
                leftTimeText.setTextColor(getResources().getColor(R.color.gray));
            }
        });
        // Pauses when playing. Otherwise it picks the start by mode: the left edge in single mode,
        // the window start in "whats" mode, or the beginning of the video otherwise.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    if (cutMode.equals("single")) {
                        // Only single mode starts the progress loop, so only there does playback
                        // stop by itself at the right edge; other modes play until paused.
                        videoView.seekTo(sliceSeekBar.getLeftProgress() * 1000);
                        updateProgress();
                    } else if (cutMode.equals("whats")){
                        videoView.seekTo(whatsappSeekBar.getProgress() * 1000);
                    }else {
                        videoView.seekTo(0);
                    }

                    thumbView.setVisibility(View.GONE);
                    videoView.start();
                    playPauseButton.setImageResource(R.drawable.pause2);
                }
            }
        });


        // Each mode button first hides all mode-specific views through hideSelectionViews, then
        // highlights itself with myshape and a black label and shows only its own controls.
        singleOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cutMode = "single";
                hideSelectionViews();
                singleOption.setBackgroundResource(R.drawable.myshape);
                customOption.setBackgroundResource(R.drawable.button_shape);
                whatsappOption.setBackgroundResource(R.drawable.button_shape);

                singleLabel.setTextColor(getResources().getColor(R.color.black));
                whatsappLabel.setTextColor(getResources().getColor(R.color.gray));
                customLabel.setTextColor(getResources().getColor(R.color.gray));

                timeLineView.setVisibility(View.VISIBLE);
                sliceSeekBar.setVisibility(View.VISIBLE);
                rightTimeText.setVisibility(View.VISIBLE);
                leftTimeText.setText(FfmpegHelper.formatTime(sliceSeekBar.getLeftProgress() * 1000));
                leftTimeText.setBackground(getResources().getDrawable(R.drawable.i_btn11));
                leftTimeText.setTextColor(getResources().getColor(R.color.gray));

            }
        });
        whatsappOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cutMode = "whats";
                hideSelectionViews();
                singleOption.setBackgroundResource(R.drawable.button_shape);
                customOption.setBackgroundResource(R.drawable.button_shape);
                whatsappOption.setBackgroundResource(R.drawable.myshape);

                singleLabel.setTextColor(getResources().getColor(R.color.gray));
                whatsappLabel.setTextColor(getResources().getColor(R.color.black));
                customLabel.setTextColor(getResources().getColor(R.color.gray));

                hintText.setVisibility(View.VISIBLE);
                hintText.setText(getString(R.string.sss1));

                // The start bar stays hidden for videos under 30 seconds, since the whole video is
                // kept in that case.
                if (!isShortVideo){
                    whatsappSeekBar.setVisibility(View.VISIBLE);
                }

                leftTimeText.setText("");
                leftTimeText.setBackground(getResources().getDrawable(R.drawable.i_btn11));
                leftTimeText.setTextColor(getResources().getColor(R.color.gray));
            }
        });
        customOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cutMode = "cust";
                hideSelectionViews();
                singleOption.setBackgroundResource(R.drawable.button_shape);
                customOption.setBackgroundResource(R.drawable.myshape);
                whatsappOption.setBackgroundResource(R.drawable.button_shape);


                singleLabel.setTextColor(getResources().getColor(R.color.gray));
                whatsappLabel.setTextColor(getResources().getColor(R.color.gray));
                customLabel.setTextColor(getResources().getColor(R.color.black));

                hintText.setVisibility(View.VISIBLE);
                hintText.setText(getString(R.string.sss));
                customSeekBar.setVisibility(View.VISIBLE);

                leftTimeText.setBackground(getResources().getDrawable(R.drawable.i_btn1));
                leftTimeText.setTextColor(getResources().getColor(R.color.white));
                // The label shows the chosen piece length in seconds, padded with spaces.
                leftTimeText.setText("  " + customSeekBar.getProgress() + "  ");
            }
        });

        // Moving the start bar seeks the preview to the chosen start second.
        whatsappSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                thumbView.setVisibility(View.GONE);
                // progress is in seconds, seekTo expects milliseconds
                videoView.seekTo(progress * 1000);
                leftTimeText.setText("");
                leftTimeText.setBackground(getResources().getDrawable(R.drawable.i_btn11));
                leftTimeText.setTextColor(getResources().getColor(R.color.gray));

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only the label changes here; the piece length is read from the bar when done is
            // pressed.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                leftTimeText.setText("  " + progress + "  ");

                leftTimeText.setBackground(getResources().getDrawable(R.drawable.i_btn1));
                leftTimeText.setTextColor(getResources().getColor(R.color.white));

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Resets the controls that depend on the mode, so each mode button shows only its own set.
     */
    public void hideSelectionViews() {
        sliceSeekBar.setVisibility(View.GONE);
        timeLineView.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        rightTimeText.setVisibility(View.GONE);
        whatsappSeekBar.setVisibility(View.GONE);
        customSeekBar.setVisibility(View.GONE);
    }

    /**
     * Both arguments are time strings from FfmpegHelper.formatTime. Single mode writes to the
     * ssplit folder and any other mode to the wsplit folder; the file name uses the current time
     * in milliseconds.
     */
    public void cutSingleSegment(String startTime, String durationStr) {
        File outputFolder;
        if (cutMode.equals("single")) {
            outputFolder = new File(FfmpegHelper.getStorageDir(hostActivity) + "/" +FfmpegHelper.loadString(hostActivity, R.string.ssplit));
        } else {
            outputFolder = new File(FfmpegHelper.getStorageDir(hostActivity) + "/" + FfmpegHelper.loadString(hostActivity, R.string.wsplit));
        }
        outputFolder.mkdirs();
        final String outputPath = outputFolder.getAbsolutePath() + "/cut_" + System.currentTimeMillis() + ".mp4";
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        // Saved before the task runs; onSuccess opens the file from this field.
        FfmpegHelper.lastCutPath = outputPath;
        // -ss before -i seeks the input before decoding, -y lets ffmpeg overwrite, and -t sets the
        // clip length. Video is re-encoded as mpeg4 at 2097152 bit/s, and audio at 48000 bit/s in
        // stereo at 22050 Hz.
        FfmpegTask ffmpegTask = new FfmpegTask(hostActivity,
                new String[]{"ffmpeg", "-ss", startTime, "-y", "-i", SharedVideo.currentPath, "-t", durationStr, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050","-preset","ultrafast", outputPath}, new FfmpegCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                Log.e("999999", "Single Success");
                videoView.stopPlayback();
                openResultPlayer(FfmpegHelper.lastCutPath);
            }

            @Override
            public void onError(String err) {
                Log.e("999999", err + "");
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FfmpegHelper.showToast(hostActivity, "Saved Failed");
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {
                Log.e("999999", "Start Single");
                showProgressDialog("Cutting...");
            }
        });
        ffmpegTask.execute();
    }


    /**
     * Adds the file to the media store, makes it the shared current video and opens it in
     * VideoPlayer under the "song" extra, then finishes this screen.
     */
    public void openResultPlayer(String finalOutputPath) {
        MediaScannerConnection.scanFile(hostActivity, new String[]{finalOutputPath}, new String[]{"video/*"}, null);
        SharedVideo.currentPath = finalOutputPath;
        Intent intent = new Intent(hostActivity, VideoPlayer.class);
        intent.putExtra("song", SharedVideo.currentPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hostActivity.startActivity(intent);
        finish();

    }


    /**
     * Builds a new dialog on each call that the user cannot cancel; callers must dismiss it on
     * every success and failure path.
     */
    public void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        initAds();
        hostActivity = this;

        // Used only for the file name label below, since videoPath is replaced later in onCreate.
        videoPath = getIntent().getStringExtra("videouri");
        Log.e("ss", "onCreate: "+videoPath);

        backButton = (ImageView) findViewById(R.id.back);
        doneButton = (TextView) findViewById(R.id.done);
        TextView titleLabel = (TextView) findViewById(R.id.title);

        singleLabel = (TextView) findViewById(R.id.txtsingle);
        customLabel = (TextView) findViewById(R.id.txtcustom);
        whatsappLabel = (TextView) findViewById(R.id.txtwhatsapp);

        fileNameText = (TextView) findViewById(R.id.Filename);
        fileNameText.setText(new File(videoPath).getName());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops playback and the progress loop before any export starts.
                onPause();

                if (cutMode.equals("single")) {
                    String startTime = FfmpegHelper.formatTime(sliceSeekBar.getLeftProgress() * 1000);
                    String durationStr = FfmpegHelper.formatTime((sliceSeekBar.getRightProgress() - sliceSeekBar.getLeftProgress()) * 1000);
                    // A range as long as the whole video needs no cutting: with a maximum of 45,
                    // left 0 and right 45, the difference is 45, so the file is copied instead.
                    if ((sliceSeekBar.getRightProgress() - sliceSeekBar.getLeftProgress()) == sliceSeekBar.getMaxValue()) {
                        new CopyToFolderTask(SharedVideo.currentPath).execute();
                    } else {
                        cutSingleSegment(startTime, durationStr);
                    }
                } else if (cutMode.equals("whats")) {

                    if (isShortVideo ) {
                        new CopyToFolderTask(SharedVideo.currentPath).execute();
                    } else {
                        // A 30-second clip starting at the chosen second, formatted the same way
                        // as the single range.
                        String start = FfmpegHelper.formatTime(whatsappSeekBar.getProgress() * 1000);
                        String duration = FfmpegHelper.formatTime(30000);
                        cutSingleSegment(start, duration);
                    }
                } else {

                   // A piece length of 0 would divide by zero below, so it is refused with a
                   // toast.
                   if (customSeekBar.getProgress() > 0) {
                        currentIndex = 0;
                        segmentMs = (customSeekBar.getProgress() * 1000);
                        // Example with a 45-second video and 10-second pieces: segmentMs is 10000,
                        // segmentCount is 4, remainderMs is 5000, and the starts are 0, 10, 20 and
                        // 30 seconds.
                        segmentCount = (int) ((sliceSeekBar.getMaxValue() * 1000) / segmentMs);
                        remainderMs = (sliceSeekBar.getMaxValue() * 1000) % segmentMs;
                        segmentStarts = new String[segmentCount];
                        currentStartMs = 0;
                        // start times of the full-length segments
                        for (int i = 0; i < segmentCount; i++) {
                            segmentStarts[i] = FfmpegHelper.formatTime(currentStartMs);
                            currentStartMs += segmentMs;
                        }
                        Log.e("999999", "Done " + segmentCount + " : " + remainderMs);
                        hasRemainder = false;
                        // The maximum was set in whole seconds, so the remainder is a whole number
                        // of seconds. In the example, 5000 raises segmentCount to 5 with
                        // hasRemainder set. A remainder of 0 adds no piece.
                        if (remainderMs >= 1000) {
                            segmentCount++;
                            hasRemainder = true;
                        }
                        showProgressDialog("Creating Splits...");
                        // Each split run writes into a new folder named with the current time in
                        // milliseconds.
                        outputDir = new File(FfmpegHelper.getStorageDir(hostActivity) + "/" + FfmpegHelper.loadString(hostActivity,R.string.VideoSplitter) + "/Video Splitter_" + System.currentTimeMillis());
                        // Only the first piece is started here; each success callback starts the
                        // next, so pieces are cut one at a time in order.
                        cutCustomSegment(0, segmentStarts[0], FfmpegHelper.formatTime(segmentMs));
                    } else {
                        FfmpegHelper.showToast(hostActivity, "Duration must be grater than 0");
                    }
                }
            }
        }

        );

        videoPath = SharedVideo.currentPath;

        cutMode = "single";
        isShortVideo = false;

        bindViews();
        setupPlayer();
    }


    /**
     * Writes piece segmentIndex as cut_<index>.mp4 inside outputDir, replacing an older file of
     * that name.
     */
    public void cutCustomSegment(final int segmentIndex, String startTime, String durationStr) {

        outputDir.mkdirs();
        final String outputPath = outputDir.getAbsolutePath() + "/cut_" + segmentIndex + ".mp4";
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            outputFile.delete();
        }

        // For the last piece the length is the remainder in seconds, or the full piece length when
        // there is no remainder. In the 45-second example piece 4 gets 5 seconds.
        if (currentIndex == segmentCount - 1) {
            lastSegmentSec = (int) (remainderMs / 1000);
            if (lastSegmentSec == 0) {
                lastSegmentSec = (int) (segmentMs / 1000);
            }
        } else {
            lastSegmentSec = (int) (segmentMs / 1000);
        }

        FfmpegTask ffmpegTask = new FfmpegTask(hostActivity,
                new String[]{"ffmpeg", "-ss", startTime, "-y", "-i", SharedVideo.currentPath, "-t", durationStr, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050","-preset","ultrafast", outputPath}, new FfmpegCallback() {
            @Override
            public void onSuccess() {
                Log.e("999999", "Custom Success");
                // Each finished piece is added to the media store as soon as it is written.
                MediaScannerConnection.scanFile(hostActivity, new String[]{outputPath}, new String[]{"video/*"}, null);
                currentIndex++;
                // When every piece is done, the folder opens in SelFolderActivity and this screen
                // finishes.
                if (currentIndex == segmentCount) {
                    progressDialog.dismiss();
                    videoView.stopPlayback();
                    Intent intent = new Intent(hostActivity, SelFolderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("path", outputDir.getAbsolutePath());
                    startActivity(intent);
                    finish();
                    clearCache();

                } else if (currentIndex == segmentCount - 1 && hasRemainder) {
                    cutCustomSegment(currentIndex, FfmpegHelper.formatTime(currentStartMs), FfmpegHelper.formatTime(remainderMs));
                } else {
                    // Otherwise the next full piece is taken from the precomputed start times.
                    cutCustomSegment(currentIndex, segmentStarts[currentIndex], FfmpegHelper.formatTime(segmentMs));
                }
            }

            @Override
            public void onError(String err) {

                Log.e("999999", err + "");
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FfmpegHelper.showToast(hostActivity, "Saved Failed");
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {
                Log.e("999999", "Start Custom");
            }
        });
        ffmpegTask.execute();
    }

    /**
     * Copies the source video unchanged into the wsplit folder on a background thread, in
     * whichever mode requested it, then opens the copy like a finished cut.
     */
    public class CopyToFolderTask extends AsyncTask<String, Void, String> {

        public String sourcePath;

        public CopyToFolderTask(String src) {
            this.sourcePath = src;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is up while the copy
            // runs.
            showProgressDialog("Cutting...");

        }

        @Override
        public String doInBackground(String... params) {
            File outputFolder = new File(FfmpegHelper.getStorageDir(hostActivity) + "/" + FfmpegHelper.loadString(hostActivity, R.string.wsplit));
            outputFolder.mkdirs();

            File src = new File(sourcePath);
            // Java resolves the child name under outputFolder despite its leading slash, and the
            // time-based name keeps each copy separate.
            File dst = new File(outputFolder, "/cut_" + System.currentTimeMillis() + ".mp4");

            try {
                FfmpegHelper.copyFile(src, dst);
                // Replaced only after a successful copy. If the copy fails, it is cleared.
                sourcePath = dst.getAbsolutePath();
            } catch (Exception e) {
                Log.e("999999", e + "");
                sourcePath = null;
            }
            // The result travels through the sourcePath field, not the return value.
            return null;
        }

        /**
         * Runs on the UI thread after the copy, so the dialog and the next screen can be handled
         * here.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // sourcePath now points to the copy, or is null if the copy failed.
            if (sourcePath == null) {
                FfmpegHelper.showToast(hostActivity, "Saved Failed");
            } else {
                openResultPlayer(sourcePath);
            }

        }
    }

}
