/*
 * Robolectric tests that drive WatermarkActivity through its buttons, seek bars, touch handles and
 * activity results, opening it before each test on a small video generated into the cache dir. The
 * helpers stand in for the child screens (text entry, sticker grid, image crop). Each one builds
 * that screen from the intent the activity started, clicks its done control, forwards the result
 * with receiveResult and then idles the main looper. Stickers are read back through
 * stickerContainer, where each child wraps an inner RelativeLayout. The tests rely on that
 * layout's child order: 0 image, 1 text, 2 border, 3 close, 4 flip, 5 resize, 6 rotate.
 */
package com.video.maker.editor.photovideomaker.videowatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.video.maker.editor.photovideomaker.Media;
import com.video.maker.editor.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import stickers.CollageStickerGridActivity;
import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class WatermarkActivityTest {
    private File video;
    private WatermarkActivity screen;

    @Before
    public void open() throws Exception {
        // The clip is rebuilt for every test, and its path goes to the activity under the extra
        // key "pathh", which is the key the activity reads.
        video = Media.video(RuntimeEnvironment.getApplication().getCacheDir(), "source.mp4", 2, "160x120", true);
        screen = Robolectric.buildActivity(WatermarkActivity.class,
                new Intent().putExtra("pathh", video.getAbsolutePath())).setup().get();
    }

    /**
     * Runs everything queued on the main looper, so work the activity posted after a result or
     * touch has finished before the assertions read views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the user drags a bar to the value. */
    private static void userSets(SeekBar bar, int progress) {
        // Calls ProgressBar's private setProgressInternal(progress, fromUser = true, animate =
        // false), so the bar's change listener sees a user change. A plain setProgress would
        // report fromUser as false and the activity's reaction could differ.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }

    /**
     * Down time is always 0 and only the event time varies, so gesture timing seen by the activity
     * comes from the time argument alone.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** Types the text in the text screen that the Text tab opens and brings it back. */
    private void addText(String text) {
        screen.textButton.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Builds the text screen from the exact intent the activity started, so it receives the
        // same extras.
        CreateTextActivity2 typing = Robolectric.buildActivity(CreateTextActivity2.class, intent).setup().get();
        typing.editText.setText(text);
        ((ViewGroup) typing.editText.getParent()).getChildAt(1).performClick();
        // Confirms that the second child of the edit field's parent is the done control and that
        // it finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(typing).getResultCode());
        // The forwarded result carries null data, so the activity must get the typed text some
        // other way than the result intent.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Picks the second sticker of the Animals grid. */
    private void addSticker() {
        screen.stickerButton.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The sticker button always opens the grid on the "Animals" folder.
        assertEquals("Animals", intent.getStringExtra("folderName"));
        CollageStickerGridActivity grid = Robolectric.buildActivity(CollageStickerGridActivity.class, intent).setup().get();
        shadowOf(grid.gridView).performItemClick(1);
        // Forwards whatever result code the grid set after the tap, instead of assuming RESULT_OK.
        shadowOf(screen).receiveResult(intent, shadowOf(grid).getResultCode(), null);
        idle();
    }

    private RelativeLayout stickerAt(int index) {
        // Unwraps the index-th container child to the inner layout that holds the sticker's image,
        // text and handles.
        return (RelativeLayout) ((RelativeLayout) screen.stickerContainer.getChildAt(index)).getChildAt(0);
    }

    /**
     * Opens a colour dialog from the given view, sets the picker and confirms with ok; the dialog
     * is returned so callers can inspect it.
     */
    private Dialog colourDialogOkWith(View opener, int colour) {
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(colour);
        dialog.findViewById(R.id.ok).performClick();
        return dialog;
    }

    @Test
    public void playAndPauseToggleTheIconAndThumbnail() {
        // The video view is loaded with the path passed in the intent extra.
        assertEquals(video.getAbsolutePath(), shadowOf(screen.videoView).getVideoPath());
        screen.playPauseButton.performClick();
        assertTrue(screen.videoView.isPlaying());
        // While playing, the addImage thumbnail is hidden and the button shows pause2; pausing
        // restores both.
        assertEquals(View.GONE, screen.addImage.getVisibility());
        assertEquals(R.drawable.pause2, shadowOf(screen.playPauseButton.getDrawable()).getCreatedFromResId());
        screen.playPauseButton.performClick();
        assertFalse(screen.videoView.isPlaying());
        assertEquals(View.VISIBLE, screen.addImage.getVisibility());
        assertEquals(R.drawable.play2, shadowOf(screen.playPauseButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void typedTextBecomesATextStickerThatADoubleTapEdits() {
        addText("Hello");
        assertEquals(1, screen.stickerContainer.getChildCount());
        assertEquals("Hello", screen.currentText.getText().toString());
        assertEquals("text", screen.stickerInfos.get(0).type);
        // The first text sticker shows the double-tap hint once. The second addText leaves the
        // toast count at 1, so the hint is not repeated.
        assertEquals("Double Tap to Edit Text", ShadowToast.getTextOfLatestToast());
        addText("Second");
        assertEquals(1, ShadowToast.shownToastCount());

        // The border (child 2) takes the gestures: two down/up pairs 150 ms apart, from 1000 to
        // 1200, form the double tap.
        View border = stickerAt(0).getChildAt(2);
        touch(border, MotionEvent.ACTION_DOWN, 50, 50, 1000);
        touch(border, MotionEvent.ACTION_UP, 50, 50, 1050);
        touch(border, MotionEvent.ACTION_DOWN, 50, 50, 1150);
        touch(border, MotionEvent.ACTION_UP, 50, 50, 1200);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateTextActivity2.class.getName(), edit.getComponent().getClassName());
        // The edit screen is opened with the tapped sticker's current text.
        assertEquals("Hello", edit.getStringExtra("text"));
        CreateTextActivity2 typing = Robolectric.buildActivity(CreateTextActivity2.class, edit).setup().get();
        typing.editText.setText("Hello again");
        typing.editText.setTextColor(Color.RED);
        ((ViewGroup) typing.editText.getParent()).getChildAt(1).performClick();
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        // Only the tapped sticker takes the edited text and colour; the second sticker keeps
        // "Second".
        assertEquals("Hello again", ((TextView) stickerAt(0).getChildAt(1)).getText().toString());
        assertEquals(Color.RED, ((TextView) stickerAt(0).getChildAt(1)).getCurrentTextColor());
        assertEquals("Second", ((TextView) stickerAt(1).getChildAt(1)).getText().toString());
    }

    @Test
    public void aChosenStickerBecomesAnImageSticker() {
        addSticker();
        assertEquals("sticker", screen.stickerInfos.get(0).type);
        BitmapDrawable shown = (BitmapDrawable) screen.currentSticker.getDrawable();
        // The sticker shows the very bitmap the grid left in AppUtils.selectedBitmap, not a copy.
        assertSame(AppUtils.selectedBitmap, shown.getBitmap());
        // Adding a sticker swaps the main control layout for the sticker control panel.
        assertEquals(View.VISIBLE, screen.stickerControl.getVisibility());
        assertEquals(View.GONE, screen.controlLayout.getVisibility());
    }

    @Test
    public void aPickedImageIsCroppedIntoASticker() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Extracts one 160x120 frame of the source clip as the image to pick.
        Media.run("ffmpeg", "-y", "-loglevel", "error", "-i", video.getAbsolutePath(), "-frames:v", "1", png.getAbsolutePath());
        screen.imageButton.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file Uri result from the ACTION_PICK intent makes the activity start the crop screen
        // next.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        Image_Crop2 cropping = Robolectric.buildActivity(Image_Crop2.class, crop).setup().get();
        // The crop screen's done control is child 1 of the first child of its content root.
        View done = ((ViewGroup) ((ViewGroup) cropping.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        done.performClick();
        shadowOf(screen).receiveResult(crop, shadowOf(cropping).getResultCode(), null);
        idle();
        assertEquals("image", screen.stickerInfos.get(0).type);
        // The resulting sticker bitmap is 160 wide, the full width of the picked frame.
        assertEquals(160, ((BitmapDrawable) screen.currentSticker.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void rotationBarsSnapNearTheMiddleAndKeepTheRawValue() {
        addSticker();
        userSets(screen.rotateXSeek, 44);
        // Progress 44 snaps to 45 on the bar while stickerInfos keeps the raw 44. The applied
        // angle is 45 − progress, so the snapped value gives 0.
        assertEquals(45, screen.rotateXSeek.getProgress());
        assertEquals(44, screen.stickerInfos.get(0).rotationX);
        assertEquals(0f, screen.currentSticker.getRotationX(), 0);
        userSets(screen.rotateXSeek, 30);
        // Progress 30 gives 45 − 30 = 15 degrees, and Y progress 90 gives 45 − 90 = −45.
        assertEquals(15f, screen.currentSticker.getRotationX(), 0);
        userSets(screen.rotateYSeek, 90);
        assertEquals(-45f, screen.currentSticker.getRotationY(), 0);
        // Y rotation is applied to the text view as well as the image.
        assertEquals(-45f, screen.currentText.getRotationY(), 0);
        userSets(screen.rotateZSeek, 183);
        // The Z bar centres on 180: 183 snaps to 180 and gives 0 degrees, while 270 gives 180 −
        // 270 = −90 and stores the raw 270.
        assertEquals(180, screen.rotateZSeek.getProgress());
        assertEquals(0f, screen.currentSticker.getRotation(), 0);
        userSets(screen.rotateZSeek, 270);
        assertEquals(-90f, screen.currentSticker.getRotation(), 0);
        assertEquals(270, screen.stickerInfos.get(0).rotationZ);
    }

    @Test
    public void hueIgnoresTheEndsOfTheBar() {
        addSticker();
        userSets(screen.colorSeek, 100);
        assertEquals(100, screen.stickerInfos.get(0).hue);
        // A hue change is applied as a ColorMatrixColorFilter on the image and stored in
        // stickerInfos.
        assertTrue(screen.currentSticker.getColorFilter() instanceof ColorMatrixColorFilter);
        userSets(screen.colorSeek, 357);
        userSets(screen.colorSeek, 1);
        // Values at the far ends of the bar, 357 and 1, leave the stored hue at 100.
        assertEquals(100, screen.stickerInfos.get(0).hue);
    }

    @Test
    public void opacityFadesAnImageStickerWhole_butOnlyTheTextOfATextSticker() {
        addSticker();
        userSets(screen.stickOpacitySeek, 40);
        assertEquals(0.4f, screen.currentSticker.getAlpha(), 0.001);
        // Adding text selects the new text sticker, so currentSticker and currentText now refer to
        // that sticker's views.
        addText("Hi");
        userSets(screen.stickOpacitySeek, 60);
        assertEquals(0.6f, screen.currentText.getAlpha(), 0.001);
        // On a text sticker, opacity 60 sets only the text's alpha to 0.6, and the sticker's image
        // view stays at 1.
        assertEquals(1f, screen.currentSticker.getAlpha(), 0.001);
    }

    @Test
    public void colourDialogSetsTextShadowAndBackgroundColours() {
        addText("Hi");
        userSets(screen.shadowSeek, 5);
        // The shadow bar's progress becomes the shadow radius directly.
        assertEquals(5f, screen.currentText.getShadowRadius(), 0);
        colourDialogOkWith(screen.fontColorButton, Color.BLUE);
        assertEquals(Color.BLUE, screen.currentText.getCurrentTextColor());
        colourDialogOkWith(screen.shadowColorLabel, Color.GREEN);
        assertEquals(Color.GREEN, screen.currentText.getShadowColor());
        // Changing the shadow colour keeps the radius set earlier.
        assertEquals(5f, screen.currentText.getShadowRadius(), 0);
        colourDialogOkWith(screen.bgColorLayout, Color.YELLOW);
        // The background colour goes onto the sticker's image view as a ColorDrawable and leaves
        // the text colour unchanged.
        assertEquals(Color.YELLOW, ((ColorDrawable) screen.currentSticker.getBackground()).getColor());
        assertEquals(Color.BLUE, screen.currentText.getCurrentTextColor());

        screen.fontColorButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(Color.RED);
        // Cancel discards the picked red, and the text stays blue.
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(Color.BLUE, screen.currentText.getCurrentTextColor());
    }

    @Test
    public void textBackgroundTakesATextureAnOpacityOrNone() {
        addText("Hi");
        screen.fontBgButton.performClick();
        assertEquals(View.VISIBLE, screen.textBgLayout.getVisibility());
        // Idling lets the texture RecyclerView lay out its items before a view holder is looked
        // up.
        idle();
        screen.textureList.findViewHolderForAdapterPosition(1).itemView.performClick();
        BitmapDrawable texture = (BitmapDrawable) screen.currentSticker.getBackground();
        assertEquals(Shader.TileMode.REPEAT, texture.getTileModeX());
        // The texture tile is scaled to screenWidth × 100 / 720. For example, a 1080 px screen
        // gives a 150 px tile, repeated across the background.
        assertEquals(AppUtils.screenWidth * 100 / 720, texture.getBitmap().getWidth());
        userSets(screen.textBgOpacitySeek, 30);
        // Background opacity sets the alpha of the image view that carries the background.
        assertEquals(0.3f, screen.currentSticker.getAlpha(), 0.001);
        screen.noneLayout.performClick();
        assertNull(screen.currentSticker.getBackground());
    }

    @Test
    public void aTappedFontIsAppliedToTheText() {
        addText("Hi");
        screen.fontStyleButton.performClick();
        idle();
        Typeface before = screen.currentText.getTypeface();
        // Tapping font item 1 swaps in a new Typeface object on the text view.
        screen.fontList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(screen.currentText.getTypeface());
        assertTrue(before != screen.currentText.getTypeface());
    }

    @Test
    public void closeRemovesTheStickerAndItsInfoInStep() {
        addSticker();
        addText("middle");
        addSticker();
        // Closes the middle (text) sticker of three through its close control, child 3.
        stickerAt(1).getChildAt(3).performClick();
        assertEquals(2, screen.stickerContainer.getChildCount());
        assertEquals(2, screen.stickerInfos.size());
        assertEquals("sticker", screen.stickerInfos.get(1).type);
        // Removal keeps stickerInfos aligned with the container: entry 1 is now the last sticker
        // and points at container child 1.
        assertSame(screen.stickerContainer.getChildAt(1), screen.stickerInfos.get(1).view);
    }

    @Test
    public void flipResizeRotateAndDragTheSticker() {
        addSticker();
        // Idling lets the new sticker be laid out, so its width is real before the resize is
        // measured.
        idle();
        RelativeLayout sticker = stickerAt(0);
        sticker.getChildAt(4).performClick();
        // Flip (child 4) mirrors both the image and the text with scaleX −1.
        assertEquals(-1f, sticker.getChildAt(0).getScaleX(), 0);
        assertEquals(-1f, sticker.getChildAt(1).getScaleX(), 0);

        int width = sticker.getWidth();
        View resize = sticker.getChildAt(5);
        touch(resize, MotionEvent.ACTION_DOWN, 0, 0, 0);
        touch(resize, MotionEvent.ACTION_MOVE, 30, 0, 10);
        // A 30 px drag on the resize handle widens the layout by 60, twice the drag.
        assertEquals(width + 60, sticker.getLayoutParams().width);

        View rotate = sticker.getChildAt(6);
        Rect rect = new Rect();
        ((View) sticker.getParent()).getGlobalVisibleRect(rect);
        // Rotation is measured around the wrapper's on-screen centre. Moving from 100 px left of
        // it to 100 px left and 100 px up turns it 45 degrees.
        touch(rotate, MotionEvent.ACTION_DOWN, rect.exactCenterX() - 100, rect.exactCenterY(), 0);
        touch(rotate, MotionEvent.ACTION_MOVE, rect.exactCenterX() - 100, rect.exactCenterY() - 100, 10);
        assertEquals(45f, ((View) sticker.getParent()).getRotation(), 0.01);
        // Moving to 3 px left and 100 px up is about 88.3 degrees, yet the result is exactly 90,
        // so angles near a right angle snap.
        touch(rotate, MotionEvent.ACTION_MOVE, rect.exactCenterX() - 3, rect.exactCenterY() - 100, 20);
        assertEquals(90f, ((View) sticker.getParent()).getRotation(), 0);

        View stickerView = screen.stickerContainer.getChildAt(0);
        float x = stickerView.getX();
        View border = sticker.getChildAt(2);
        // The drag starts at a time far from earlier touches, and a move of (30, 20) shifts the
        // wrapper's x by 30.
        touch(border, MotionEvent.ACTION_DOWN, 10, 10, 5000);
        touch(border, MotionEvent.ACTION_MOVE, 40, 30, 5100);
        idle();
        assertEquals(x + 30, stickerView.getX(), 0.5);
    }

    @Test
    public void aTapOnTheFrameDeselectsAndATouchReselectsWithTheStickersBars() {
        addSticker();
        // The first sticker's X bar is set to 30 before a second sticker is added and selected.
        userSets(screen.rotateXSeek, 30);
        addSticker();
        // Tapping the frame deselects: the sticker panel and the selected sticker's close button
        // hide, and the main controls return.
        screen.mainLayout.performClick();
        assertEquals(View.GONE, screen.stickerControl.getVisibility());
        assertEquals(View.GONE, stickerAt(1).getChildAt(3).getVisibility());
        assertEquals(View.VISIBLE, screen.controlLayout.getVisibility());

        View border = stickerAt(0).getChildAt(2);
        // A single touch down on a sticker's border reselects it and reloads the bars from its
        // stickerInfos entry, here the X value 30.
        touch(border, MotionEvent.ACTION_DOWN, 10, 10, 9000);
        assertEquals(View.VISIBLE, screen.stickerControl.getVisibility());
        assertEquals(View.VISIBLE, stickerAt(0).getChildAt(3).getVisibility());
        assertEquals(30, screen.rotateXSeek.getProgress());
        assertSame(stickerAt(0).getChildAt(0), screen.currentSticker);
    }

    @Test
    public void backClosesAnOpenPanelBeforeLeaving() {
        addSticker();
        // The first back press only closes the sticker panel; the second one finishes the
        // activity.
        screen.backButton.performClick();
        assertEquals(View.VISIBLE, screen.controlLayout.getVisibility());
        assertFalse(screen.isFinishing());
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }
}
