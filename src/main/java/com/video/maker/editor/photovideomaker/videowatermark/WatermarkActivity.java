/*
 * Lets the user place movable, resizable and rotatable image, sticker and text overlays on a
 * source video or image, then renders the result to a new file in the app's output folder. Each
 * overlay is an inflated stickerview added to stickerContainer and paired, by position, with a
 * StickerInfo in stickerInfos that keeps its seek-bar state; currentSticker and currentText point
 * at the selected overlay, and every editing control acts on those two. Pickers and editors are
 * started with startActivityForResult, and their results come back through onActivityResult, often
 * through static AppUtils fields, before addSticker builds the overlay. On done, saveLayout is
 * rendered to a bitmap: an image source is written as a JPEG, while a video source goes through an
 * ffmpeg overlay, then optionally stripAudio and mergeAudio, and the finished file opens in
 * VideoPlayer.
 */
package com.video.maker.editor.photovideomaker.videowatermark;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.video.maker.editor.photovideomaker.R;
import com.video.maker.editor.photovideomaker.videomute.activity.VideoPlayer;
import com.video.maker.editor.photovideomaker.videowatermark.videocrop.VideoCropActivity;
import com.video.maker.editor.photovideomaker.videowatermark.view.AutoFitEditText;

import ffmpeg.FfmpegHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import adapters.FontListAdapter;
import adapters.TextureListAdapter;

import stickers.CollageStickerGridActivity;

import model.StickerInfo;
import callback.FfmpegCallback;
import command.CommandList;
import utils.AppUtils;
import helpers.MiscUtils;
import base.BaseActivity;

/**
 * All views are plain public fields looked up in onCreate and initViews, so every listener and
 * helper below expects onCreate to have run first; the selection state lives in currentSticker,
 * currentText and stickerInfos.
 */
public class WatermarkActivity extends BaseActivity {

    /**
     * Clicking mainLayout deselects every overlay, saveLayout is the view rendered into the
     * exported file, and stickerContainer is the parent that holds one child per overlay.
     */
    public RelativeLayout mainLayout, saveLayout,
            stickerContainer;

    /**
     * videoView plays the source video, while addImage shows a still of the source, or the picked
     * image, whenever playback is paused, finished or not in use.
     */
    public VideoView videoView;
    public ImageView backButton, playPauseButton, addImage;
    public TextView doneButton;

    /**
     * The four tab buttons and their labels: the chosen tab gets the myshape background and a
     * black label, the others button_shape and a gray label, and that pattern is repeated wherever
     * a tab is marked.
     */
    public RelativeLayout stickerButton, imageButton, addVideoLayout;
    public TextView imageTabLabel, addVideoTabLabel, stickerTabLabel, textTabLabel;

    /**
     * While controlLayout is visible no editing panel is open; onBackPressed tests exactly this to
     * decide between the back-press handler and closing the panels.
     */
    public View controlLayout;
    public LinearLayout bgColorLayout, textBgLayout, shadowLayout;

    /**
     * Set to this in onCreate so that anonymous listeners can pass the activity as a context.
     */
    public Activity activity;

    /**
     * inputPath is read from the "pathh" intent extra, and currentType ("text", "sticker" or
     * "image") is set when a picker is launched and read by addSticker once the result arrives, so
     * it must be set before that result is handled.
     */
    public String inputPath;
    public String currentType;
    /**
     * imageOnly chooses which request code the crop screen is started with after an image pick;
     * the image tab sets it to false.
     */
    public static boolean imageOnly;

    /**
     * Each request code is compared in onActivityResult to route a result; the text tab, the
     * sticker tab and the non-imageOnly image crop all launch with REQUEST_TEXT, so all three
     * results take the same addSticker path.
     */
    public int REQUEST_BITMAP = 3131;
    public int REQUEST_VIDEO_PICK = 1212;
    public int REQUEST_IMAGE_CROP_PICKED = 333;
    public int REQUEST_EDIT_TEXT = 666;
    public int REQUEST_IMAGE_PICK = 121;
    public int REQUEST_EDIT_STICKER = 444;
    public int REQUEST_TEXT = 555;
    public int REQUEST_MUSIC = 155;
    public int REQUEST_VIDEO_CROP = 1313;
    /**
     * Entry i describes stickerContainer child i: addSticker appends to both, and the close button
     * removes from both, so the two must stay in the same order for indexOfSticker positions to
     * reach the right entry.
     */
    public ArrayList<StickerInfo> stickerInfos = new ArrayList<>();

    //text related controls
    public LinearLayout noneLayout, textStickControl;
    /**
     * Text-overlay controls: the font list, the texture list, the shadow and background panels,
     * and the buttons that switch between them.
     */
    public RelativeLayout textButton;
    public TextView fontStyleButton, fontColorButton, fontShadowButton, fontBgButton, font3dButton, shadowColorLabel, textColorLabel;
    public RecyclerView fontList, textureList;
    public FontListAdapter fontAdapter;
    public TextureListAdapter textureAdapter;
    public ArrayList<String> fonts, textures;
    public LinearLayout stickerControl, stickerLayout;
    /**
     * currentSticker is the picture view of the selected overlay; for text overlays it is the
     * backdrop behind the text, which takes textures, colours and its own opacity.
     */
    public ImageView shadowColorButton, currentSticker;
    /**
     * Static text view of the selected overlay; an empty text marks a picture overlay, which
     * stickOpacitySeek relies on to decide whether the picture fades as well.
     */
    public static AutoFitEditText currentText;
    /**
     * showDoubleTapHint is set to true in initViews and cleared after the first text overlay shows
     * its hint toast; isImageSource decides whether the done button calls saveImage or
     * exportVideo.
     */
    public static boolean showDoubleTapHint, isImageSource;
    /**
     * ARGB colour the picker starts from when it has no text view to read, and which its OK button
     * updates in that case.
     */
    public int defaultColor = 0xff7643e0;

    //seek bars
    public SeekBar stickOpacitySeek, rotateXSeek, rotateYSeek, rotateZSeek, colorSeek, shadowSeek, textBgOpacitySeek;

    /**
     * Created at the end of onCreate; the export chain shows it and dismisses it on any failure or
     * at the final successful step.
     */
    public ProgressDialog progressDialog;

    /**
     * Returns the bottom area to the main tab bar by hiding every editing panel; it does not
     * deselect overlays, which is what a click on mainLayout does.
     */
    public void resetPanels() {
        controlLayout.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.GONE);
        textStickControl.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);
        textBgLayout.setVisibility(View.GONE);
        stickerControl.setVisibility(View.GONE);
    }

    /**
     * Writes the rendered saveLayout as a JPEG into the output folder and opens it in VideoPlayer;
     * used when the source is an image, so the picked picture in addImage is baked into the
     * capture.
     */
    public void saveImage() {

        //save the sticker layout as an image
        File destination = new File(AppUtils.getOutputDir(activity));
        // mkdirs leaves an existing folder as it is, so calling it on every save is harmless.
        destination.mkdirs();

        // The capture is of saveLayout, so whatever is drawn inside it at this moment, overlays
        // included, ends up in the saved file.
        Bitmap bitmap = AppUtils.getBitmapFromView(saveLayout);

        // The millisecond timestamp keeps names unique, e.g. COLLIMG_1700000000000.jpg; the delete
        // below only matters if two saves land in the same millisecond.
        final File newFile = new File(destination.getAbsolutePath(), "COLLIMG_" + System.currentTimeMillis() + ".jpg");
        if (newFile.exists()) {
            newFile.delete();
        }
        try {

            FileOutputStream out = new FileOutputStream(newFile);
            // Quality 100 is the highest JPEG setting, trading file size for the least compression
            // loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Registering the file with the media scanner makes it appear in gallery apps without
            // waiting for a full rescan.
            MediaScannerConnection.scanFile(this, new String[]{newFile.getAbsolutePath()}, new String[]{"image/*"}, null);

            // The result screen takes the output path in the "song" extra, and finish drops this
            // editor from the back stack.
            Intent intent = new Intent(activity, VideoPlayer.class);
            intent.putExtra("song", newFile.getAbsolutePath());
            startActivity(intent);
            finish();
        } catch (Exception e2) {
            // Any exception from opening, writing or closing the stream lands here; the activity
            // stays open so the user can try again.
            Log.e("999999", "Save Image Failed");
            AppUtils.showToast(this, "Saved Failed");
        }
    }

    /**
     * Starts the video export chain: saveLayout is captured as a transparent PNG, ffmpeg lays it
     * over the source video, and on success either opens the result or passes it on to stripAudio.
     */
    public void exportVideo() {

        progressDialog.show();
        // The cover still and the video surface are hidden before capturing, and PNG keeps alpha,
        // so only overlay pixels are opaque and the video shows through everywhere else in the
        // ffmpeg overlay.
        addImage.setVisibility(View.GONE);
        //save sticker view into png
        videoView.setVisibility(View.GONE);
        // Intermediate files go to a hidden .temp folder inside the output folder, which
        // mergeAudio deletes as a whole once the chain succeeds.
        File destination = new File(AppUtils.getOutputDir(activity) + "/.temp");
        destination.mkdirs();

        Bitmap bitmap = AppUtils.getBitmapFromView(saveLayout);

        // A fixed name, so each export overwrites the previous capture rather than piling up temp
        // files.
        final File tempImage = new File(destination.getAbsolutePath(), "tempImg.png");

        try {

            FileOutputStream out = new FileOutputStream(tempImage);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // The cover still is restored as soon as the capture is on disk; the video view stays
            // hidden until a failure path or the next screen.
            addImage.setVisibility(View.VISIBLE);

            //create the output folder
            File destFile = new File(AppUtils.getOutputDir(activity));
            destFile.mkdirs();

            // The final file path, e.g. <output>/COLLIMG_1700000000000.mp4; when audio is merged
            // later this file is only an intermediate and mergeAudio writes a new name.
            String destinationPath = destFile.getAbsolutePath() + "/COLLIMG_" + (System.currentTimeMillis()) + ".mp4";

            //check if file already exists then delete it
            File newFile = new File(destinationPath);
            if (newFile.exists())
                newFile.delete();

            //execute ffmpeg command to overlay the sticker image on the video
            CommandList cmd = new CommandList();
            // -y lets ffmpeg overwrite its output; input 0 is the source video at
            // AppUtils.sourcePath and input 1 is the captured PNG.
            cmd.add("ffmpeg");
            cmd.add("-y");
            cmd.add("-i");
            cmd.add(AppUtils.sourcePath);
            cmd.add("-i");
            cmd.add(tempImage.getAbsolutePath());
            cmd.add("-filter_complex");
            // scale2ref resizes the PNG [1] to the size of the video [0], giving [i] and the
            // reference [m], and overlay draws [i] on [m]; so a capture taken at screen size still
            // covers the whole frame.
            cmd.add("[1][0]scale2ref[i][m];[m][i]overlay[v]");
            cmd.add("-map");
            cmd.add("[v]");
            // The ? makes the audio mapping optional, so a source without an audio stream still
            // exports instead of failing.
            cmd.add("-map");
            cmd.add("0:a?");
            // Forces the output audio to two channels.
            cmd.add("-ac");
            cmd.add("2");
            cmd.add("-preset");
            cmd.add("ultrafast");
            cmd.add(destinationPath);

            progressDialog.show();

            // The outcome arrives through the callback: onFailure reports it and brings the video
            // view back, while onSuccess ends the chain here or hands the overlay file to
            // stripAudio.
            FfmpegHelper.execute(cmd, new FfmpegCallback() {
                @Override
                public void onProgress(float progress) {
                    Log.e("ss", "onProgress: ");
                }

                @Override
                public void onFailure() {
                    // Leaves the activity usable after a failed run; the temp PNG is left in .temp
                    // and overwritten next time.
                    Log.e("ss", "onFailure: ");
                    AppUtils.showToast(activity, "Saved Failed");
                    progressDialog.dismiss();
                    videoView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess() {
                    Log.e("ss", "onSuccess: ");
                    //video is saved now do merge it with audio if available

                    if (AppUtils.audioPath.equals("")) {
                        progressDialog.dismiss();
                        MediaScannerConnection.scanFile(activity, new String[]{destinationPath}, new String[]{"video/*"}, null);

                        Intent intent = new Intent(activity, VideoPlayer.class);
                        intent.putExtra("song", destinationPath);
                        startActivity(intent);
                        finish();
                        // Called after finish so the hook runs once the result screen has been
                        // started.
                        onExportFinished();
                    } else {
                        // With music chosen, the source audio is first removed and the new track
                        // merged in mergeAudio.
                        stripAudio(destinationPath);
                    }
                }
            });
        } catch (Exception e2) {
            // Only capture and file-writing errors reach this catch; ffmpeg's own errors come back
            // through onFailure instead.
            Log.e("999999", "Save Failed");
            AppUtils.showToast(this, "Saved Failed");
            progressDialog.dismiss();
            videoView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up the editing views, then loads the source and builds the seek bars and lists; the
     * lookups must come first because those three calls use the views found here.
     */
    public void initViews() {

        mainLayout = (RelativeLayout) findViewById(R.id.main);
        saveLayout = (RelativeLayout) findViewById(R.id.savelay);
        stickerContainer = (RelativeLayout) findViewById(R.id.sticker_lay);
        videoView = (VideoView) findViewById(R.id.videoView);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        addImage = (ImageView) findViewById(R.id.add);
        controlLayout = findViewById(R.id.lay);
        addVideoLayout = (RelativeLayout) findViewById(R.id.add_vi);
        stickerControl = (LinearLayout) findViewById(R.id.stick_control);
        stickerLayout = (LinearLayout) findViewById(R.id.stick_lay);
        textColorLabel = (TextView) findViewById(R.id.text_color);
        textStickControl = (LinearLayout) findViewById(R.id.text_stick_control);
        noneLayout = (LinearLayout) findViewById(R.id.none);
        bgColorLayout = (LinearLayout) findViewById(R.id.bg_color);
        textBgLayout = (LinearLayout) findViewById(R.id.text_bg_lay);
        shadowLayout = (LinearLayout) findViewById(R.id.shadow_lay);
        textButton = (RelativeLayout) findViewById(R.id.text_btn);
        fontStyleButton = (TextView) findViewById(R.id.text_fontstyle);
        fontColorButton = (TextView) findViewById(R.id.text_fontcolor);
        fontShadowButton = (TextView) findViewById(R.id.text_fontshadow);
        fontBgButton = (TextView) findViewById(R.id.text_fontbg);
        font3dButton = (TextView) findViewById(R.id.text_font3d);
        shadowColorButton = (ImageView) findViewById(R.id.shadow_color);
        shadowColorLabel = (TextView) findViewById(R.id.txt_shadow_color);
        stickerButton = (RelativeLayout) findViewById(R.id.sticker_btn);
        imageButton = (RelativeLayout) findViewById(R.id.image_btn);

        //initialise stuff here
        stickerInfos.clear();
        // loadVideo reads AppUtils.sourcePath, which onCreate sets from the intent before calling
        // this method.
        loadVideo();
        initSeekBars();
        initLists();

        // Clearing the audio path makes exportVideo skip the strip-and-merge steps unless a path
        // is set later.
        AppUtils.audioPath = "";
        showDoubleTapHint = true;

    }

    public void setListeners() {

        // Toggles playback, with the cover still visible only while paused so the still and the
        // running video never show at the same time.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check if video is playing then pause it else start it
                if (videoView.isPlaying()) {
                    addImage.setVisibility(View.VISIBLE);
                    videoView.pause();
                    //set the play img
                    playPauseButton.setImageResource(R.drawable.play2);
                } else {
                    addImage.setVisibility(View.GONE);
                    videoView.start();
                    //set the pause img
                    playPauseButton.setImageResource(R.drawable.pause2);
                }

            }
        });

        // Opens the system video picker; the result goes through the REQUEST_VIDEO_PICK branch,
        // which resolves a file path and sends it on to the crop screen.
        addVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent, REQUEST_VIDEO_PICK);

            }
        });

        // Deselects every overlay: hides all panels, removes each border, hides the four handles
        // and disables text editing, so nothing of the selection chrome appears in a capture.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetPanels();

                //hide control layouts
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {

                    // Relies on the stickerview layout order: container child, then nested layout
                    // at index 0, whose children are image 0, text 1, border 2, close 3, flip 4,
                    // resize 5, rotate 6; reordering that layout breaks this loop and
                    // indexOfSticker.
                    RelativeLayout stickerLay = (RelativeLayout) stickerContainer.getChildAt(i);
                    RelativeLayout nestedLay = (RelativeLayout) stickerLay.getChildAt(0);

                    ImageView borderImg = (ImageView) nestedLay.getChildAt(2);
                    borderImg.setBackgroundColor(Color.TRANSPARENT);

                    ImageView closeBtn = (ImageView) nestedLay.getChildAt(3);
                    closeBtn.setVisibility(View.GONE);

                    ImageView flipBtn = (ImageView) nestedLay.getChildAt(4);
                    flipBtn.setVisibility(View.GONE);

                    ImageView resizeBtn = (ImageView) nestedLay.getChildAt(5);
                    resizeBtn.setVisibility(View.GONE);

                    ImageView rotateBtn = (ImageView) nestedLay.getChildAt(6);
                    rotateBtn.setVisibility(View.GONE);

                    AutoFitEditText autoFitEditText = (AutoFitEditText) nestedLay.getChildAt(1);
                    autoFitEditText.setEnabled(false);
                }
                stickerControl.setVisibility(View.GONE);

            }
        });

        // Removes any texture or background colour from the selected overlay's picture view.
        noneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSticker.setBackground(null);
            }
        });

        // Opens the picker in background mode, whose OK button paints currentSticker rather than
        // the text.
        bgColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showColorPicker(currentText, false, true);

            }
        });

        // The 3D panel holds the opacity, rotation and hue seek bars; addSticker and the border
        // touch handler click this button to open it as the first panel.
        font3dButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetFontButtonColors();
                MiscUtils.setTextColorRes(activity, R.color.colorAccent, font3dButton);
                fontList.setVisibility(View.GONE);
                textBgLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.VISIBLE);

            }
        });

        // Marks the text tab, deselects everything and opens the text editor, whose result returns
        // as REQUEST_TEXT and becomes a new overlay in addSticker.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label of the chosen tab is shown in black.
                textButton.setBackgroundResource(R.drawable.myshape);
                stickerButton.setBackgroundResource(R.drawable.button_shape);
                imageButton.setBackgroundResource(R.drawable.button_shape);
                addVideoLayout.setBackgroundResource(R.drawable.button_shape);
                MiscUtils.setTextColorRes(activity, R.color.gray, addVideoTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.gray, stickerTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.black, textTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.gray, imageTabLabel);

                // performClick deselects the overlays and already hides the panels; resetPanels
                // then returns the bottom area to the tab bar.
                mainLayout.performClick(); //to reset panels
                resetPanels();

                // Clearing the shared result fields means the REQUEST_TEXT result only carries
                // what the text editor sets, not a leftover bitmap or text from an earlier pick.
                AppUtils.selectedBitmap = null;
                AppUtils.editedText = null;

                Intent intent = new Intent(activity, CreateTextActivity2.class);
                intent.putExtra("text", "");
                startActivityForResult(intent, REQUEST_TEXT);
                // Assigned after the launch but before the result can be delivered, so addSticker
                // still reads "text".
                currentType = "text";
            }
        });

        // The four panel buttons work alike: all five labels go gray, the pressed one takes the
        // accent colour, and exactly one of the font list, background, shadow and 3D panels is
        // shown.
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFontButtonColors();
                MiscUtils.setTextColorRes(activity, R.color.colorAccent, fontStyleButton);
                fontList.setVisibility(View.VISIBLE);
                textBgLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
            }
        });

        fontColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFontButtonColors();
                MiscUtils.setTextColorRes(activity, R.color.colorAccent, fontColorButton);
                // The colour button also opens the picker in text mode straight away, applying the
                // chosen colour to currentText.
                showColorPicker(currentText, false, false);
                fontList.setVisibility(View.GONE);
                textBgLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
            }
        });

        fontShadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFontButtonColors();
                MiscUtils.setTextColorRes(activity, R.color.colorAccent, fontShadowButton);
                fontList.setVisibility(View.GONE);
                textBgLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.GONE);
            }
        });

        fontBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFontButtonColors();
                MiscUtils.setTextColorRes(activity, R.color.colorAccent, fontBgButton);
                fontList.setVisibility(View.GONE);
                textBgLayout.setVisibility(View.VISIBLE);
                shadowLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
            }
        });

        shadowColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shadow mode reads and writes the shadow colour while keeping the current shadow
                // radius and offsets.
                showColorPicker(currentText, true, false);
            }
        });

        shadowColorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label forwards its click so that the icon and the label behave as one
                // button.
                shadowColorButton.performClick();
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null editedText tells addSticker that the result is a picture, so no text is
                // copied into the overlay.
                AppUtils.editedText = null;
                textButton.setBackgroundResource(R.drawable.button_shape);
                stickerButton.setBackgroundResource(R.drawable.myshape);
                imageButton.setBackgroundResource(R.drawable.button_shape);
                addVideoLayout.setBackgroundResource(R.drawable.button_shape);
                MiscUtils.setTextColorRes(activity, R.color.gray, addVideoTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.black, stickerTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.gray, textTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.gray, imageTabLabel);

                currentType = "sticker";

                // The grid is opened at the "Animals" folder and with REQUEST_TEXT, so its result
                // is added through addSticker("", AppUtils.selectedBitmap, AppUtils.editedText).
                Intent intent = new Intent(activity, CollageStickerGridActivity.class);
                intent.putExtra("folderName", "Animals");
                startActivityForResult(intent, REQUEST_TEXT);
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textButton.setBackgroundResource(R.drawable.button_shape);
                stickerButton.setBackgroundResource(R.drawable.button_shape);
                imageButton.setBackgroundResource(R.drawable.myshape);
                addVideoLayout.setBackgroundResource(R.drawable.button_shape);
                MiscUtils.setTextColorRes(activity, R.color.gray, addVideoTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.gray, stickerTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.gray, textTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.black, imageTabLabel);

                mainLayout.performClick(); //to reset panels
                resetPanels();

                // With imageOnly false, the crop screen after the pick is started with
                // REQUEST_TEXT, so the cropped bitmap becomes a new image overlay.
                imageOnly = false;
                AppUtils.editedText = null;
                currentType = "image";

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE_PICK);
            }
        });

    }

    /**
     * Fills both horizontal lists from the fonts and textures asset folders; loadTexture indexes
     * the same textures list, so a position must refer to this list.
     */
    public void initLists() {

        fontList = (RecyclerView) findViewById(R.id.font_list);
        fonts = AppUtils.listAssets(activity, "fonts");
        fontAdapter = new FontListAdapter(activity, fonts, "fonts");
        fontList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        fontList.setAdapter(fontAdapter);

        textureList = (RecyclerView) findViewById(R.id.texture_list);
        textures = AppUtils.listAssets(activity, "textures");
        textureAdapter = new TextureListAdapter(activity, textures, "textures");
        textureList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        textureList.setAdapter(textureAdapter);

    }

    /**
     * Sets up the seek bars that edit the selected overlay; each listener acts only on user drags,
     * so the programmatic setProgress calls in the border touch handler can sync the bars without
     * writing back into stickerInfos.
     */
    public void initSeekBars() {

        stickOpacitySeek = (SeekBar) findViewById(R.id.stick_opacity);
        stickOpacitySeek.setMax(100);
        stickOpacitySeek.setProgress(100);
        stickOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {

                    // Maps 0..100 to an alpha of 0..1, e.g. progress 40 gives 0.4.
                    float alpha = (float) progress / 100;

                    // Empty text means a picture overlay, so the picture fades too; for a text
                    // overlay only the text fades and the backdrop keeps its own opacity from
                    // textBgOpacitySeek.
                    if (currentText.getText().toString().equals("")) {
                        currentSticker.setAlpha(alpha);
                    }

                    currentText.setAlpha(alpha);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotateXSeek = (SeekBar) findViewById(R.id.stick_3dx);
        // Range 0..90 with 45 as the neutral middle, matching the rotationX of 45 that addSticker
        // stores for a new overlay.
        rotateXSeek.setMax(90);
        rotateXSeek.setProgress(45);
        rotateXSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    // Requires currentSticker to sit in stickerContainer, since indexOfSticker
                    // returns -1 otherwise.
                    stickerInfos.get(indexOfSticker(currentSticker)).rotationX = progress;

                    // Progress 42..48 snaps to 45 and applies no X tilt; elsewhere the tilt is 45
                    // - progress, e.g. 30 gives 15 degrees and 70 gives -25.
                    if (progress >= 42 && progress <= 48) {
                        rotateXSeek.setProgress(45);
                        applyRotation(0, 45 - rotateYSeek.getProgress(), 180 - rotateZSeek.getProgress());
                    } else
                        applyRotation(45 - progress, 45 - rotateYSeek.getProgress(), 180 - rotateZSeek.getProgress());

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotateYSeek = (SeekBar) findViewById(R.id.stick_3dy);
        rotateYSeek.setMax(90);
        rotateYSeek.setProgress(45);
        rotateYSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    stickerInfos.get(indexOfSticker(currentSticker)).rotationY = progress;

                    // Same snapping for Y: 42..48 snaps to 45 with no tilt, otherwise 45 -
                    // progress degrees.
                    if (progress >= 42 && progress <= 48) {
                        rotateYSeek.setProgress(45);
                        applyRotation(45 - rotateXSeek.getProgress(), 0, 180 - rotateZSeek.getProgress());
                    } else
                        applyRotation(45 - rotateXSeek.getProgress(), 45 - progress, 180 - rotateZSeek.getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotateZSeek = (SeekBar) findViewById(R.id.stick_3dz);
        // Range 0..360 centred on 180, so the applied rotation runs from 180 down to -180.
        rotateZSeek.setMax(360);
        rotateZSeek.setProgress(180);
        rotateZSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    stickerInfos.get(indexOfSticker(currentSticker)).rotationZ = progress;

                    // 175..185 snaps to 180 and means no rotation; otherwise the rotation is 180 -
                    // progress, e.g. progress 270 gives -90 degrees.
                    if (progress >= 175 && progress <= 185) {
                        rotateZSeek.setProgress(180);
                        applyRotation(45 - rotateXSeek.getProgress(), 45 - rotateYSeek.getProgress(), 0);
                    } else
                        applyRotation(45 - rotateXSeek.getProgress(), 45 - rotateYSeek.getProgress(), 180 - progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorSeek = (SeekBar) findViewById(R.id.stick_color);
        colorSeek.setMax(360);
        // Starts at 2, the hue that addSticker stores for a new overlay.
        colorSeek.setProgress(2);
        colorSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only 3..354 are applied, so applyColorFilter's 0 and 360 branches are never
                // reached from this bar, and 3..5 clear the filter.
                if (fromUser && progress > 2 && progress < 355) {
                    stickerInfos.get(indexOfSticker(currentSticker)).hue = progress;
                    applyColorFilter(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowSeek = (SeekBar) findViewById(R.id.seek_shadow);
        // Shadow radius 0..10 with zero offset; the existing shadow colour is reused so only the
        // radius changes.
        shadowSeek.setMax(10);
        shadowSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    currentText.setShadowLayer(progress, 0, 0, currentText.getShadowColor());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textBgOpacitySeek = (SeekBar) findViewById(R.id.text_bg_opacity);
        // Fades only the picture or backdrop view, leaving the text at its own alpha.
        textBgOpacitySeek.setMax(100);
        textBgOpacitySeek.setProgress(100);
        textBgOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {

                    float alpha = (float) progress / 100;
                    currentSticker.setAlpha(alpha);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Puts all five text-panel labels back to gray before one of them is marked with the accent
     * colour.
     */
    public void resetFontButtonColors() {

        MiscUtils.setTextColorRes(activity, R.color.gray, fontStyleButton);
        MiscUtils.setTextColorRes(activity, R.color.gray, fontColorButton);
        MiscUtils.setTextColorRes(activity, R.color.gray, fontShadowButton);
        MiscUtils.setTextColorRes(activity, R.color.gray, fontBgButton);
        MiscUtils.setTextColorRes(activity, R.color.gray, font3dButton);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark);


        // Screen size is stored in AppUtils for other code to use, e.g. loadTexture scales its
        // tiles from screenWidth.
        AppUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;
        activity = this;
        setupActivity();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //get data intent
        inputPath = getIntent().getStringExtra("pathh");
        // The source path is shared through AppUtils because loadVideo, exportVideo and the done
        // button read it from there.
        AppUtils.sourcePath = inputPath;

        TextView title = (TextView) findViewById(R.id.title);
        addVideoTabLabel = (TextView) findViewById(R.id.text90);
        stickerTabLabel = (TextView) findViewById(R.id.text180);
        textTabLabel = (TextView) findViewById(R.id.text270);
        imageTabLabel = (TextView) findViewById(R.id.custom);
        backButton = (ImageView) findViewById(R.id.back);
        doneButton = (TextView) findViewById(R.id.done);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textButton.setBackgroundResource(R.drawable.button_shape);
                stickerButton.setBackgroundResource(R.drawable.button_shape);
                imageButton.setBackgroundResource(R.drawable.button_shape);
                addVideoLayout.setBackgroundResource(R.drawable.button_shape);
                MiscUtils.setTextColorRes(activity, R.color.gray, addVideoTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.gray, stickerTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.gray, textTabLabel);
                MiscUtils.setTextColorRes(activity, R.color.gray, imageTabLabel);

                // An empty source path means nothing to save; for an image source the
                // REQUEST_BITMAP branch sets the path to "Image" so this check passes.
                if (!AppUtils.sourcePath.equals("")) {
                    // Deselecting first keeps borders and handles out of the captured bitmap.
                    mainLayout.performClick();
                    //save the image or the video
                    if (isImageSource) {
                        saveImage();
                    } else {
                        exportVideo();
                    }
                } else {
                    AppUtils.showToast(activity, "Select Image or Video First");
                }

            }
        });

        // initViews must run before setListeners, because the listeners are attached to views
        // found there.
        initViews();
        setListeners();

        // Created after the views; only the export methods use it, and those are reached from the
        // done button.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Creating Video...");
        progressDialog.setCancelable(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        playPauseButton.setImageResource(R.drawable.play2);
        videoView.pause();
        addImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a colour dialog whose result goes to one of four places: defaultColor when textView is
     * null, the shadow when isShadow, currentSticker's background when isBgColor, otherwise the
     * text colour.
     */
    public void showColorPicker(final AutoFitEditText textView, final boolean isShadow, final boolean isBgColor) {

        //define a dialog
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_color);

        RelativeLayout cancelButton = (RelativeLayout) dialog.findViewById(R.id.cancel);
        RelativeLayout okButton = (RelativeLayout) dialog.findViewById(R.id.ok);

        final ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.picker);
        SVBar svBar = (SVBar) dialog.findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar) dialog.findViewById(R.id.opacitybar);

        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);

        // The start colour is the shadow colour in shadow mode, the text colour for any other
        // non-null textView (background mode included), and defaultColor when there is no text
        // view.
        int newColor = defaultColor;
        if (textView != null && isShadow) {
            newColor = textView.getShadowColor();
        } else if (textView != null) {
            newColor = textView.getCurrentTextColor();
        }
        // Setting the same colour on the picker and both bars keeps the three controls in step
        // when the dialog opens.
        picker.setOldCenterColor(newColor);
        picker.setColor(newColor);
        svBar.setColor(newColor);
        opacityBar.setColor(newColor);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks go in order, so isShadow wins over isBgColor if both were ever true.
                if (textView == null) {
                    defaultColor = picker.getColor();
                } else if (isShadow) {
                    textView.setShadowLayer(textView.getShadowRadius(), textView.getShadowDx(), textView.getShadowDy(), picker.getColor());
                } else if (isBgColor) {
                    currentSticker.setBackgroundColor(picker.getColor());
                } else {
                    textView.setTextColor(picker.getColor());
                }

                // Cancel and OK both close the dialog with cancel; only OK applies the colour
                // first.
                dialog.cancel();

            }
        });

        dialog.show();
    }

    /**
     * Copies the overlay output at path to .temp/noAudio.mp4 without its audio, deletes path
     * whichever way the run ends, and on success passes the silent file to mergeAudio.
     */
    public void stripAudio(final String path) {

        //create the output folder
        File destFile = new File(AppUtils.getOutputDir(activity));
        destFile.mkdirs();

        // A fixed temp name, cleared first and removed later with the whole .temp folder by
        // mergeAudio.
        final String destinationPath = destFile.getAbsolutePath() + "/.temp/noAudio.mp4";

        //check if file already exists then delete it
        File newFile = new File(destinationPath);
        if (newFile.exists())
            newFile.delete();

        progressDialog.show();

        //execute ffmpeg command to remove the audio track from the video
        CommandList cmd = new CommandList();
        cmd.add("ffmpeg");
        cmd.add("-i");
        cmd.add(path);
        // -c copy keeps the video stream as it is without re-encoding, and -an drops every audio
        // stream.
        cmd.add("-c");
        cmd.add("copy");
        cmd.add("-an");
        cmd.add("-preset");
        cmd.add("ultrafast");
        cmd.add(destinationPath);

        FfmpegHelper.execute(cmd, new FfmpegCallback() {
            @Override
            public void onProgress(float progress) {
                Log.e("ss", "onProgress: ");
            }

            @Override
            public void onFailure() {
                Log.e("ss", "onFailure: ");
                // The overlay file is deleted on failure as well, so a failed run leaves no
                // partial output file in the output folder.
                new File(path).delete();
                AppUtils.showToast(activity, "Saved Failed");
                progressDialog.dismiss();
                videoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                Log.e("ss", "onSuccess: ");
                new File(path).delete();
                // mergeAudio receives the silent temp file and writes the final named output.
                mergeAudio(destinationPath);
            }
        });

    }

    /**
     * Muxes AppUtils.audioPath into the silent video at path, cut to the video's length, writes a
     * new COLLIMG_ file, removes .temp and opens the result.
     */
    public void mergeAudio(final String path) {

        //create the output folder
        File destFile = new File(AppUtils.getOutputDir(activity));
        destFile.mkdirs();

        final String destinationPath = destFile.getAbsolutePath() + "/COLLIMG_" + (System.currentTimeMillis()) + ".mp4";

        //check if file already exists then delete it
        File newFile = new File(destinationPath);
        if (newFile.exists())
            newFile.delete();

        // The video length is probed with MediaPlayer first so the music can be cut to match.
        MediaPlayer player = new MediaPlayer();
        long trimLen = 0;
        try {
            player.setDataSource(path);
            player.prepare();
            // Milliseconds are truncated to whole seconds, e.g. 12,345 ms gives 12; if probing
            // throws, trimLen stays 0 and that value is still passed to -t.
            trimLen = player.getDuration() / 1000;
            player.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.release();

        //show progress dialog
        progressDialog.show();

        //execute ffmpeg command to add the selected audio to the video
        CommandList cmdList = new CommandList();
        cmdList.add("ffmpeg");
        cmdList.add("-i");
        cmdList.add(path);
        // -ss 0 sits before the second -i, so it applies to the music input and starts it at its
        // beginning.
        cmdList.add("-ss");
        cmdList.add("0");
        cmdList.add("-i");
        cmdList.add(AppUtils.audioPath);
        // The video is copied without re-encoding and the music is encoded to AAC; -strict
        // experimental allows ffmpeg's built-in AAC encoder where it requires that flag.
        cmdList.add("-c:v");
        cmdList.add("copy");
        cmdList.add("-c:a");
        cmdList.add("aac");
        cmdList.add("-strict");
        cmdList.add("experimental");
        // -t cuts the output at trimLen seconds so a longer music track does not extend the video.
        cmdList.add("-t");
        cmdList.add("" + trimLen);
        cmdList.add("-preset");
        cmdList.add("ultrafast");
        cmdList.add(destinationPath);

        FfmpegHelper.execute(cmdList, new FfmpegCallback() {
            @Override
            public void onProgress(float progress) {
                Log.e("ss", "onProgress: ");
            }

            @Override
            public void onFailure() {
                Log.e("ss", "onFailure: ");
                // Only the silent temp file is removed here; the .temp folder with the PNG is left
                // for the next export to overwrite.
                new File(path).delete();
                AppUtils.showToast(activity, "Saved Failed");
                progressDialog.dismiss();
                videoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                Log.e("ss", "onSuccess: ");
                //remove temp folder
                progressDialog.dismiss();
                // The whole .temp folder, with the captured PNG and noAudio.mp4, is removed once
                // the final file exists.
                AppUtils.deleteRecursive(new File(AppUtils.getOutputDir(activity) + "/.temp"));

                MediaScannerConnection.scanFile(activity, new String[]{destinationPath}, new String[]{"video/*"}, null);

                Intent intent = new Intent(activity, VideoPlayer.class);
                intent.putExtra("song", destinationPath);
                startActivity(intent);
                finish();
                onExportFinished();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The first back press with a panel open only closes the panels; only from the main tab
        // bar does the back press go on to the handler.
        if (controlLayout.getVisibility() == View.VISIBLE) {
            AdManager.handleBackPress();
        } else {
            resetPanels();
        }
    }

    /**
     * Tiles the texture at position in the textures list across the selected overlay's picture
     * view; any asset or decode error is logged and the view keeps its old background.
     */
    public void loadTexture(int position) {

        try {

            AssetManager mgr = activity.getAssets();
            InputStream st = mgr.open("textures/" + textures.get(position));
            Bitmap bmp1 = BitmapFactory.decodeStream(st);
            st.close();
            // The tile size scales with the screen against a 720-pixel base, e.g. a
            // 1080-pixel-wide screen gives 1080 * 100 / 720 = 150 pixel tiles.
            int tileSize = AppUtils.screenWidth * 100 / 720;
            Bitmap textureBmp = Bitmap.createScaledBitmap(bmp1, tileSize, tileSize, true);
            BitmapDrawable drawable = new BitmapDrawable(textureBmp);
            // REPEAT on both axes tiles the bitmap across the whole view instead of stretching one
            // copy.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            currentSticker.setBackground(drawable);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void applyTypeface(Typeface typeface) {
        // Only the selected overlay's text changes; other overlays keep their own typefaces.
        currentText.setTypeface(typeface);
    }

    /**
     * Shows the video at AppUtils.sourcePath: marks the source as video, loads its still into
     * addImage, attaches it to videoView and brings back the play button.
     */
    public void loadVideo() {
        isImageSource = false;
        // Caching is off on disk and in memory, so a new file written to the same path is not
        // shown from a stale cached still.
        Glide.with(activity)
                .load(AppUtils.sourcePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(addImage);

        videoView.setVideoPath(AppUtils.sourcePath);
        // When playback ends the UI returns to the paused look, with the still visible and the
        // play icon shown.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                //show the play icon
                addImage.setVisibility(View.VISIBLE);
                //set the play img
                playPauseButton.setImageResource(R.drawable.play2);
            }
        });
        videoView.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
        Log.e("miss", "init: "+AppUtils.sourcePath );
    }

    /**
     * Chooses a tint by hue: 0 paints the opaque pixels white, 360 black, 1..5 apply a transparent
     * tint that leaves the picture as it is, and anything else uses a hue-rotation matrix; e.g. 90
     * goes through createColorFilter.
     */
    public void applyColorFilter(int hue) {

        if (hue == 0) {
            currentSticker.setColorFilter(Color.WHITE);
        } else if (hue == 360) {
            currentSticker.setColorFilter(Color.BLACK);
        } else if (hue >= 1 && hue <= 5) {
            currentSticker.setColorFilter(Color.TRANSPARENT);
        } else {
            currentSticker.setColorFilter(createColorFilter(hue, "watermark"));
        }

    }

    /**
     * Routes every child-activity result by request code; most results are carried in static
     * AppUtils fields rather than in the Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked image URI is stored for the crop screen, and the crop is started with a code
        // that decides what happens to its result.
        if (requestCode == REQUEST_IMAGE_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            AppUtils.pickedImageUri = data.getData();
            //check if specific image only needed to pick
            if (imageOnly)
                startActivityForResult(new Intent(activity, Image_Crop2.class), REQUEST_IMAGE_CROP_PICKED);
            else
                startActivityForResult(new Intent(activity, Image_Crop2.class), REQUEST_TEXT);
        } else if (requestCode == REQUEST_BITMAP) {
            // An image source: sourcePath is set to "Image" so the done button's check passes, the
            // bitmap is shown as the still, and the play button is hidden because there is nothing
            // to play.
            if (resultCode == RESULT_OK) {
                isImageSource = true;
                AppUtils.sourcePath = "Image";
                Glide.with(activity).load(AppUtils.selectedBitmap).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(addImage);
                playPauseButton.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_VIDEO_PICK) {
            if (resultCode == RESULT_OK) {

                Uri selectedUri = data.getData();

                //resolve the file path of the picked video
                String path = null;
                // Turns the picked URI into a file path: plain content URIs query their data
                // column or, for the photos provider, take the last path segment; file URIs use
                // their path; and three document providers are handled below. Any other case
                // leaves path null.
                if (!DocumentsContract.isDocumentUri(activity, selectedUri)) {
                    if ("content".equalsIgnoreCase(selectedUri.getScheme())) {
                        path = "com.google.android.apps.photos.content".equals(selectedUri.getAuthority())
                                ? selectedUri.getLastPathSegment()
                                : FfmpegHelper.getDataColumn(activity, selectedUri, null, null);
                    } else if ("file".equalsIgnoreCase(selectedUri.getScheme())) {
                        path = selectedUri.getPath();
                    }
                } else if ("com.android.externalstorage.documents".equals(selectedUri.getAuthority())) {
                    // An external-storage document ID has the form volume:relativePath; only the
                    // primary volume is mapped onto the external storage directory.
                    String[] split = DocumentsContract.getDocumentId(selectedUri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(selectedUri.getAuthority())) {
                    // Download document IDs are parsed as numeric row IDs; an ID that is not a
                    // number is logged and leaves path null.
                    String documentId = DocumentsContract.getDocumentId(selectedUri);
                    if (!TextUtils.isEmpty(documentId)) {
                        try {
                            path = FfmpegHelper.getDataColumn(activity,
                                    ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                            Long.parseLong(documentId)), null, null);
                        } catch (NumberFormatException e) {
                            Log.i("FileUtils", e.getMessage());
                        }
                    }
                } else if ("com.android.providers.media.documents".equals(selectedUri.getAuthority())) {
                    // Media document IDs have the form type:id, and the type picks the image,
                    // video or audio collection that is queried for that _id.
                    String[] split = DocumentsContract.getDocumentId(selectedUri).split(":");
                    String type = split[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    path = FfmpegHelper.getDataColumn(activity, contentUri, "_id=?", new String[]{split[1]});
                }

                //start video crop
                Intent intent = new Intent(activity, VideoCropActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent, REQUEST_VIDEO_CROP);

            }
        } else if (requestCode == REQUEST_VIDEO_CROP) {
            // Reloads the preview from whatever AppUtils.sourcePath holds now, with the same steps
            // as loadVideo.
            if (resultCode == RESULT_OK) {
                isImageSource = false;
                Glide.with(activity)
                        .load(AppUtils.sourcePath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(addImage);

                videoView.setVideoPath(AppUtils.sourcePath);
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        //show the play icon
                        addImage.setVisibility(View.VISIBLE);
                        //set the play img
                        playPauseButton.setImageResource(R.drawable.play2);
                    }
                });
                videoView.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_EDIT_STICKER) {
            if (resultCode == RESULT_OK) {

                // Builds the overlay from AppUtils.stickerPath, loaded by Glide since no bitmap is
                // passed, and opens the editing panels in place of the tab bar.
                addSticker(AppUtils.stickerPath, null, AppUtils.editedText);
                stickerControl.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_TEXT) {
            if (resultCode == RESULT_OK) {

                // The shared path for text, sticker-grid and cropped-image results: the bitmap and
                // the optional text are read from AppUtils, and currentType decides how the
                // overlay is labelled.
                addSticker("", AppUtils.selectedBitmap, AppUtils.editedText);
                stickerControl.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.GONE);

            }
        } else if (requestCode == REQUEST_EDIT_TEXT) {
            if (resultCode == RESULT_OK) {

                // Copies text, typeface and colour from the edited text back into the overlay that
                // was double-tapped, which is still currentText.
                currentText.setText(AppUtils.editedText.getText());
                currentText.setTypeface(AppUtils.editedText.getTypeface());
                currentText.setTextColor(AppUtils.editedText.getCurrentTextColor());
            }
        } else if (requestCode == REQUEST_MUSIC) {
            if (resultCode == RESULT_OK) {
                AppUtils.showToast(activity, "Music Set");
            }
        }

    }

    /**
     * Inflates one overlay, adds it to stickerContainer, sizes and centres it, fills it with the
     * picture and optional text, wires its close, flip, resize, rotate and drag handlers, selects
     * it and appends a matching StickerInfo.
     */
    public void addSticker(String stickerPath, Bitmap stickerBitmap, TextView editText) {

        // Deselects the existing overlays first, so only the new one ends up selected.
        mainLayout.performClick();
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        final View stickerView = layoutInflater.inflate(R.layout.stickerview, null);
        final RelativeLayout mainLay = (RelativeLayout) stickerView.findViewById(R.id.mainLay);
        final ImageView imageView = (ImageView) stickerView.findViewById(R.id.sticker);
        final ImageView borderImg = (ImageView) stickerView.findViewById(R.id.border);
        final ImageView closeBtn = (ImageView) stickerView.findViewById(R.id.close);
        final ImageView flipBtn = (ImageView) stickerView.findViewById(R.id.flip);
        final ImageView resizeBtn = (ImageView) stickerView.findViewById(R.id.resize);
        final ImageView rotateBtn = (ImageView) stickerView.findViewById(R.id.rotate);
        final AutoFitEditText autoFitEditText = (AutoFitEditText) stickerView.findViewById(R.id.edit_text);
        autoFitEditText.setEnabled(false);

        // The view must be in the container before its layout params can be read below as
        // RelativeLayout params.
        stickerContainer.addView(stickerView);

        // The overlay starts as a square of scaleSize(720) centred in the container.
        AppUtils.setSize(mainLay, AppUtils.scaleSize(720), AppUtils.scaleSize(720), false);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Pictures get a 100 margin inside the frame; text overlays reduce it to 42 below so the
        // backdrop fills the same area as the border.
        AppUtils.setMargins(imageView, 100, 100, 100, 100, false);
        int padding = AppUtils.scaleSize(20);
        autoFitEditText.setPadding(padding, padding, padding, padding);
        AppUtils.setMargins(borderImg, 42, 42, 42, 42, false);
        AppUtils.setSize(closeBtn, 84, 84, false);
        AppUtils.setSize(flipBtn, 84, 84, false);
        AppUtils.setSize(resizeBtn, 84, 84, false);
        AppUtils.setSize(rotateBtn, 84, 84, false);

        if (editText != null) {

            autoFitEditText.setText(editText.getText());
            autoFitEditText.setTypeface(editText.getTypeface());
            autoFitEditText.setTextColor(editText.getCurrentTextColor());
            // A zero-radius shadow starts the text with no visible shadow, so shadowSeek begins
            // from 0 for new text.
            autoFitEditText.setShadowLayer(0, 0, 0, activity.getResources().getColor(R.color.white));
            AppUtils.setMargins(imageView, 42, 42, 42, 42, false);

            // The hint is shown once per run of initViews, for the first text overlay only.
            if (showDoubleTapHint) {
                showDoubleTapHint = false;
                AppUtils.showToast(activity, "Double Tap to Edit Text");
            }

        }

        // The new overlay becomes the selection straight away, so the panels opened below act on
        // it.
        currentSticker = imageView;
        currentText = autoFitEditText;

        if (stickerBitmap != null)
            imageView.setImageBitmap(stickerBitmap);
        else {
            Glide.with(activity).load(stickerPath).into(imageView);
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up before the view is removed; removing the view first would
                // make indexOfSticker return -1.
                mainLayout.performClick();
                //remove current sticker from sticker list
                stickerInfos.remove(indexOfSticker(imageView));

                stickerContainer.removeView(stickerView);
                stickerControl.setVisibility(View.GONE);
            }
        });

        flipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirroring toggles scaleX between 1 and -1 on the picture and the text
                // separately, so both flip together.
                if (imageView.getScaleX() == 1) {
                    imageView.setScaleX(-1);
                } else {
                    imageView.setScaleX(1);
                }

                if (autoFitEditText.getScaleX() == 1) {
                    autoFitEditText.setScaleX(-1);
                } else {
                    autoFitEditText.setScaleX(1);
                }

            }
        });

        // Dragging the resize handle grows or shrinks the overlay's frame; the start touch and
        // start size are kept in the listener's own fields between events.
        resizeBtn.setOnTouchListener(new View.OnTouchListener() {
            int startX, startWidth;
            int startY, startHeight;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Raw screen coordinates are used because the handle itself moves as the frame
                // resizes.
                int posX = (int) motionEvent.getRawX();
                int posY = (int) motionEvent.getRawY();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLay.getLayoutParams();

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mainLay.invalidate();
                        this.startX = posX;
                        this.startY = posY;

                        this.startWidth = mainLay.getWidth();
                        this.startHeight = mainLay.getHeight();

                        int[] location = new int[2];
                        mainLay.getLocationOnScreen(location);

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // atan2 gives -180..180 degrees, which is shifted into 0..360, e.g. -90
                        // becomes 270.
                        float angle = (float) Math.toDegrees(Math.atan2(posY - startY, posX - startX));
                        if (angle < 0) {
                            angle = 360 + angle;
                        }

                        double distance = Math.sqrt(Math.pow(posX - startX, 2) + Math.pow(posY - startY, 2));

                        // The drag is projected onto the frame's own axes by subtracting its
                        // rotation; e.g. dragging 30 px right with no rotation gives angle 0,
                        // widthDelta 30 and a width 60 px larger, while the height term is 30 *
                        // sin(0) = 0 and leaves the height unchanged.
                        int widthDelta = (int) (distance * Math.cos(Math.toRadians(angle - mainLay.getRotation())));
                        int newWidth = (startWidth + widthDelta * 2);
                        // the height uses the horizontal part already applied to the width
                        double heightDistance = Math.sqrt(Math.pow(widthDelta, 2) + Math.pow(posY - startY, 2));
                        int newHeight = (startHeight + (int) (heightDistance * Math.sin(Math.toRadians(angle - mainLay.getRotation()))) * 2);

                        // A size at or below scaleSize(250) is ignored, so the frame stops
                        // shrinking at that limit and keeps its last larger size.
                        if (newWidth > AppUtils.scaleSize(250))
                            layoutParams.width = newWidth;
                        if (newHeight > AppUtils.scaleSize(250))
                            layoutParams.height = newHeight;

                        mainLay.setLayoutParams(layoutParams);
                        mainLay.performLongClick();

                        break;

                }

                return true;
            }
        });

        // Rotates the overlay about the centre of its visible rectangle; the offset taken at
        // touch-down keeps the current rotation, so the overlay does not jump to the finger's
        // angle.
        rotateBtn.setOnTouchListener(new View.OnTouchListener() {
            double currentAngle = 0;
            float mPivotX = 0;
            float mPivotY = 0;
            double mOffset = 0;
            double mStartAngle = 0;
            double mViewAngle = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // The pivot is the centre of the parent's global visible rectangle, in the
                        // same raw screen coordinates as the touch events.
                        Rect rect = new Rect();
                        ((View) mainLay.getParent()).getGlobalVisibleRect(rect);
                        mPivotX = rect.exactCenterX();
                        mPivotY = rect.exactCenterY();
                        mViewAngle = ((View) mainLay.getParent()).getRotation();
                        // The angle from the touch to the pivot, converted from radians to
                        // degrees, in -180..180.
                        mStartAngle = Math.atan2(mPivotY - event.getRawY(), mPivotX - event.getRawX()) * 180.0 / Math.PI;
                        // Offset = current rotation - start angle; adding it to later angles turns
                        // only by the change in finger angle.
                        mOffset = mViewAngle - mStartAngle;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentAngle = Math.atan2(mPivotY - event.getRawY(), mPivotX
                                - event.getRawX()) * 180.0 / Math.PI;
                        // E.g. a view at 30 degrees touched at a start angle of 10 gives an offset
                        // of 20; moving the finger to 25 gives 45.
                        double angle = currentAngle + mOffset;

                        float rot = (float) angle;

                        ((View) mainLay.getParent()).setRotation(rot);

                        // update now
                        ((View) mainLay.getParent()).invalidate();
                        ((View) mainLay.getParent()).requestLayout();

                        // Within 5 degrees of 90, 0 or 180 (either sign) the angle snaps, e.g. 87
                        // becomes 90 and -178 becomes -180; the snapped value is applied after the
                        // raw one.
                        if (Math.abs(90 - Math.abs(rot)) <= 5) {
                            if (rot > 0) {
                                rot = 90;
                            } else {
                                rot = -90;
                            }
                        }

                        if (Math.abs(0 - Math.abs(rot)) <= 5) {
                            if (rot > 0) {
                                rot = 0;
                            } else {
                                rot = -0f;
                            }
                        }

                        if (Math.abs(180 - Math.abs(rot)) <= 5) {
                            if (rot > 0) {
                                rot = 180;
                            } else {
                                rot = -180;
                            }
                        }

                        ((View) mainLay.getParent()).setRotation(rot);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Touching the border selects this overlay, syncs every control to its state and drags it
        // around; the gesture detector on the same events catches double taps.
        borderImg.setOnTouchListener(new View.OnTouchListener() {
            float dX, dY;
            GestureDetector gestureDetector;

            {
                // A double tap opens the text editor only for non-empty text, so picture overlays
                // ignore it; the result returns as REQUEST_EDIT_TEXT.
                gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        String text = autoFitEditText.getText().toString();
                        if (!text.equals("")) {
                            Intent intent = new Intent(activity, CreateTextActivity2.class);
                            intent.putExtra("text", text);
                            startActivityForResult(intent, REQUEST_EDIT_TEXT);
                        }
                        return super.onDoubleTap(e);
                    }
                });

            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // The detector gets every event before the handling below, which otherwise treats
                // each touch as a select-and-drag.
                gestureDetector.onTouchEvent(event);

                //click on main layout to reset all
                mainLayout.performClick();

                //show options
                controlLayout.setVisibility(View.GONE);
                // Deselect-all has just run, so this overlay's border and handles are the only
                // ones shown.
                borderImg.setBackgroundResource(R.drawable.sticker_border);
                closeBtn.setVisibility(View.VISIBLE);
                flipBtn.setVisibility(View.VISIBLE);
                resizeBtn.setVisibility(View.VISIBLE);
                rotateBtn.setVisibility(View.VISIBLE);
                stickerControl.setVisibility(View.VISIBLE);

                //set current sticker
                currentSticker = imageView;
                currentText = autoFitEditText;
                // The opacity bar is read from the text's alpha, the same value that
                // stickOpacitySeek writes.
                stickOpacitySeek.setProgress((int) (currentText.getAlpha() * 100));

                //set data into seekbars
                int index = indexOfSticker(currentSticker);
                // These setProgress calls come with fromUser false, so the listeners skip them and
                // stickerInfos is not rewritten while syncing.
                rotateXSeek.setProgress(stickerInfos.get(index).rotationX);
                rotateYSeek.setProgress(stickerInfos.get(index).rotationY);
                rotateZSeek.setProgress(stickerInfos.get(index).rotationZ);
                colorSeek.setProgress(stickerInfos.get(index).hue);

                // Shadow radius is truncated to fit the 0..10 bar, e.g. 3.7 shows as 3.
                shadowSeek.setProgress((int) currentText.getShadowRadius());
                textBgOpacitySeek.setProgress((int) (currentSticker.getAlpha() * 100));

                //show color seek, hidden below for text items
                colorSeek.setVisibility(View.VISIBLE);
                textColorLabel.setVisibility(View.VISIBLE);
                textStickControl.setVisibility(View.GONE);

                //show first panel
                font3dButton.performClick();

                // The overlay's saved type, not the current tab, decides which tab is marked and
                // whether the text controls replace the hue bar.
                if (stickerInfos.get(index).type.equals("text")) {
                    colorSeek.setVisibility(View.GONE);
                    textColorLabel.setVisibility(View.GONE);
                    textStickControl.setVisibility(View.VISIBLE);
                    textButton.setBackgroundResource(R.drawable.myshape);
                    stickerButton.setBackgroundResource(R.drawable.button_shape);
                    imageButton.setBackgroundResource(R.drawable.button_shape);
                    addVideoLayout.setBackgroundResource(R.drawable.button_shape);
                    MiscUtils.setTextColorRes(activity, R.color.gray, addVideoTabLabel);
                    MiscUtils.setTextColorRes(activity, R.color.gray, stickerTabLabel);
                    MiscUtils.setTextColorRes(activity, R.color.black, textTabLabel);
                    MiscUtils.setTextColorRes(activity, R.color.gray, imageTabLabel);
                } else if (stickerInfos.get(index).type.equals("sticker")) {
                    textButton.setBackgroundResource(R.drawable.button_shape);
                    stickerButton.setBackgroundResource(R.drawable.myshape);
                    imageButton.setBackgroundResource(R.drawable.button_shape);
                    addVideoLayout.setBackgroundResource(R.drawable.button_shape);
                    MiscUtils.setTextColorRes(activity, R.color.gray, addVideoTabLabel);
                    MiscUtils.setTextColorRes(activity, R.color.black, stickerTabLabel);
                    MiscUtils.setTextColorRes(activity, R.color.gray, textTabLabel);
                    MiscUtils.setTextColorRes(activity, R.color.gray, imageTabLabel);
                } else if (stickerInfos.get(index).type.equals("image")) {
                    textButton.setBackgroundResource(R.drawable.button_shape);
                    stickerButton.setBackgroundResource(R.drawable.button_shape);
                    imageButton.setBackgroundResource(R.drawable.myshape);
                    addVideoLayout.setBackgroundResource(R.drawable.button_shape);
                    MiscUtils.setTextColorRes(activity, R.color.gray, addVideoTabLabel);
                    MiscUtils.setTextColorRes(activity, R.color.gray, stickerTabLabel);
                    MiscUtils.setTextColorRes(activity, R.color.gray, textTabLabel);
                    MiscUtils.setTextColorRes(activity, R.color.black, imageTabLabel);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // At touch-down the offset between the overlay's position and the finger
                        // is stored, e.g. x 100 and raw x 250 give dX = -150.
                        dX = stickerView.getX() - event.getRawX();
                        dY = stickerView.getY() - event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The overlay follows the finger with that offset kept, e.g. raw x 300
                        // puts it at x 150; a zero duration moves it without animation.
                        stickerView.animate()
                                .x(event.getRawX() + dX)
                                .y(event.getRawY() + dY)
                                .setDuration(0)
                                .start();
                        break;
                    default:
                        // Events other than down and move return false, so they are reported as
                        // not handled.
                        return false;
                }
                return true;
            }
        });

        // Opens the same panel state for the new overlay that a border touch would, with
        // currentType in place of the saved type.
        colorSeek.setVisibility(View.VISIBLE);
        textColorLabel.setVisibility(View.VISIBLE);
        textStickControl.setVisibility(View.GONE);

        //show first panel
        font3dButton.performClick();

        if (currentType.equals("text")) {
            colorSeek.setVisibility(View.GONE);
            textColorLabel.setVisibility(View.GONE);
            textStickControl.setVisibility(View.VISIBLE);
            textButton.setBackgroundResource(R.drawable.myshape);
            stickerButton.setBackgroundResource(R.drawable.button_shape);
            imageButton.setBackgroundResource(R.drawable.button_shape);
            addVideoLayout.setBackgroundResource(R.drawable.button_shape);
            MiscUtils.setTextColorRes(this, R.color.gray, addVideoTabLabel);
            MiscUtils.setTextColorRes(this, R.color.gray, stickerTabLabel);
            MiscUtils.setTextColorRes(this, R.color.black, textTabLabel);
            MiscUtils.setTextColorRes(this, R.color.gray, imageTabLabel);
        } else if (currentType.equals("sticker")) {
            textButton.setBackgroundResource(R.drawable.button_shape);
            stickerButton.setBackgroundResource(R.drawable.myshape);
            imageButton.setBackgroundResource(R.drawable.button_shape);
            addVideoLayout.setBackgroundResource(R.drawable.button_shape);
            MiscUtils.setTextColorRes(this, R.color.gray, addVideoTabLabel);
            MiscUtils.setTextColorRes(this, R.color.black, stickerTabLabel);
            MiscUtils.setTextColorRes(this, R.color.gray, textTabLabel);
            MiscUtils.setTextColorRes(this, R.color.gray, imageTabLabel);
        } else if (currentType.equals("image")) {
            textButton.setBackgroundResource(R.drawable.button_shape);
            stickerButton.setBackgroundResource(R.drawable.button_shape);
            imageButton.setBackgroundResource(R.drawable.myshape);
            addVideoLayout.setBackgroundResource(R.drawable.button_shape);
            MiscUtils.setTextColorRes(this, R.color.gray, addVideoTabLabel);
            MiscUtils.setTextColorRes(this, R.color.gray, stickerTabLabel);
            MiscUtils.setTextColorRes(this, R.color.gray, textTabLabel);
            MiscUtils.setTextColorRes(this, R.color.black, imageTabLabel);
        }

        // The stored defaults 45, 45, 180 and 2 match the neutral seek-bar positions, so a new
        // overlay opens with no tilt, no rotation and no colour change.
        stickerInfos.add(new StickerInfo(stickerView, 45, 45, 180, 2, currentType));

    }

    /**
     * Finds a picture view's position among the container's children by comparing identity with
     * each overlay's first nested child; returns -1 when absent, and the last match if one view
     * appeared twice.
     */
    public int indexOfSticker(View childView) {

        int index = -1;

        for (int i = 0; i < stickerContainer.getChildCount(); i++) {

            RelativeLayout childLayout = (RelativeLayout) stickerContainer.getChildAt(i);
            RelativeLayout nestedLayout = (RelativeLayout) childLayout.getChildAt(0);
            ImageView image = (ImageView) nestedLayout.getChildAt(0);

            if (childView == image)
                index = i;

        }

        return index;
    }

    /**
     * Applies the same X tilt, Y tilt and flat rotation to the picture and the text, so a text
     * overlay and its backdrop stay aligned.
     */
    public void applyRotation(int rx, int ry, int rz) {

        currentSticker.setRotationX(rx);
        currentSticker.setRotationY(ry);
        currentSticker.setRotation(rz);

        currentText.setRotationX(rx);
        currentText.setRotationY(ry);
        currentText.setRotation(rz);
    }

    /**
     * clampMode only selects the clamp range in applyHueRotation. "watermark" gives ±360.
     */
    public ColorFilter createColorFilter(float degrees, String clampMode) {
        // A new ColorMatrix is the identity, so the filter changes colours only through the hue
        // rotation added to it.
        ColorMatrix matrix = new ColorMatrix();
        applyHueRotation(matrix, degrees, clampMode);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Builds a hue-rotation colour matrix and post-concatenates it onto matrix. Any clampMode other
     * than "normal" clamps to ±360 degrees; "normal" clamps to ±180.
     */
    public void applyHueRotation(ColorMatrix matrix, float hue, String clampMode) {

        // E.g. a hue of 400 clamps to 360 in any mode other than "normal", and -200 clamps to -180
        // in "normal" mode.
        if (clampMode.equals("normal")) {
            hue = clampAngle(hue, 180);
        } else
            hue = clampAngle(hue, 360);

        // Degrees to radians, e.g. 90 gives pi/2, where cos is 0 and sin is 1.
        final float radHue = hue / 180f * (float) Math.PI;


        // Zero hue leaves the matrix untouched rather than concatenating an identity.
        if (radHue != 0) {

            float cosVal = (float) Math.cos(radHue);
            float sinVal = (float) Math.sin(radHue);

            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;

            float[] mat = new float[]{
                    lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f,
            };

            // For 90 degrees the first row works out to 0, 0, 1, so the output red comes entirely
            // from the input blue; postConcat applies this rotation after anything already in the
            // matrix.
            ColorMatrix newMatrix = new ColorMatrix(mat);
            matrix.postConcat(newMatrix);
        }
    }

    /**
     * Limits deg to -range..range, e.g. clampAngle(200, 180) gives 180 and clampAngle(-50, 180)
     * stays -50.
     */
    public float clampAngle(float deg, float range) {
        return Math.min(range, Math.max(-range, deg));
    }

}
