/*
 * Robolectric tests of the Done path, which composes the stickers over the source clip or image
 * and saves the result into the app's external Movies folder. Each test builds the source and
 * opens the activity on its path. It then adds stickers, audio or a picked video through the same
 * result paths the activity uses, and presses Done. Media's helpers then wait for the saved file
 * and probe its streams, duration and pixels. Failure cases check the "Saved Failed" toast, that
 * the progress dialog is dismissed and that the activity stays open.
 */
package com.video.maker.editor.photovideomaker.videowatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.video.maker.editor.photovideomaker.Media;
import com.video.maker.editor.photovideomaker.videowatermark.videocrop.VideoCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class WatermarkExportTest {
    private final File cache = RuntimeEnvironment.getApplication().getCacheDir();
    /**
     * Saved files and the .temp working folder both go under this folder.
     */
    private final File output = RuntimeEnvironment.getApplication().getExternalFilesDir("Movies");

    private WatermarkActivity open(String path) {
        return Robolectric.buildActivity(WatermarkActivity.class, new Intent().putExtra("pathh", path)).setup().get();
    }

    /** Adds a sticker of a solid red bitmap, as the sticker grid hands one back. */
    private static void addRedSticker(WatermarkActivity screen) {
        // Skips the grid screen: it sets AppUtils.selectedBitmap as the grid would and then
        // delivers RESULT_OK.
        screen.stickerButton.performClick();
        Intent grid = shadowOf(screen).getNextStartedActivity();
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        AppUtils.selectedBitmap = red;
        shadowOf(screen).receiveResult(grid, Activity.RESULT_OK, null);
        Media.idle();
    }

    @Test
    public void doneLaysTheStickersOverTheVideo() throws Exception {
        File video = Media.video(cache, "source.mp4", 2, "160x120", true);
        WatermarkActivity screen = open(video.getAbsolutePath());
        addRedSticker(screen);
        screen.doneButton.performClick();
        File saved = Media.result(screen);
        assertEquals(output, saved.getParentFile());
        // Videos are saved as COLLIMG_ followed by digits, with the .mp4 extension.
        assertTrue(saved.getName().matches("COLLIMG_\\d+\\.mp4"));
        // The output keeps the 160x120 size and the source's two audio channels.
        assertEquals("160,120", Media.probe(saved, "stream=width,height", "v"));
        assertEquals("2", Media.probe(saved, "stream=channels", "a"));

        // The sticker is in the middle of the frame; the snapshot holds nothing of the video.
        int[] middle = Media.pixel(saved, 80, 60);
        // Pixel (80, 60) is the centre of a 160x120 frame.
        assertTrue(middle[0] > 200 && middle[1] < 60 && middle[2] < 60);
        // Pixel (1, 1) of the temp snapshot is fully transparent, so the snapshot holds only the
        // stickers.
        assertEquals(0, Media.pixel(new File(output, ".temp/tempImg.png"), 1, 1)[3]);
    }

    @Test
    public void chosenAudioReplacesTheSoundCutToTheVideo() throws Exception {
        File video = Media.video(cache, "source.mp4", 2, "160x120", true);
        File audio = new File(cache, "music.m4a");
        // Generates a 10 second 1 kHz tone.
        Media.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=1000:duration=10",
                audio.getAbsolutePath());
        WatermarkActivity screen = open(video.getAbsolutePath());
        // A path in AppUtils.audioPath makes the export replace the video's own sound.
        AppUtils.audioPath = audio.getAbsolutePath();
        // The host's player reads the silent video's length.
        Media.preparedPlayer(output + "/.temp/noAudio.mp4", 2000);
        screen.doneButton.performClick();
        File saved = Media.result(screen);
        assertEquals("aac,1", Media.probe(saved, "stream=codec_name,channels", "a"));
        // The 10 second tone is cut to the 2 second clip and saved as mono AAC, and the .temp
        // folder is removed afterwards.
        assertEquals(2.0, Media.seconds(saved), 0.2);
        assertFalse(new File(output, ".temp").exists());
    }

    @Test
    public void anImageSourceIsSavedAsAJpeg() throws Exception {
        WatermarkActivity screen = open(Media.video(cache, "source.mp4", 1, "160x120", false).getAbsolutePath());
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        AppUtils.selectedBitmap = photo;
        // Calls onActivityResult directly with REQUEST_BITMAP to load the photo as the source, and
        // then waits for the thumbnail to be set.
        screen.onActivityResult(screen.REQUEST_BITMAP, Activity.RESULT_OK, null);
        Media.await(() -> screen.addImage.getDrawable() != null);
        // An image source hides the play button.
        assertEquals(android.view.View.GONE, screen.playPauseButton.getVisibility());
        screen.doneButton.performClick();
        File saved = Media.result(screen);
        // An image source is saved as COLLIMG_ followed by digits with the .jpg extension, sized
        // to saveLayout.
        assertTrue(saved.getName().matches("COLLIMG_\\d+\\.jpg"));
        Bitmap decoded = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(screen.saveLayout.getWidth(), decoded.getWidth());
        assertEquals(screen.saveLayout.getHeight(), decoded.getHeight());
        // The photo fills the middle of the saved frame.
        int middle = decoded.getPixel(decoded.getWidth() / 2, decoded.getHeight() / 2);
        assertTrue(Color.red(middle) < 60 && Color.green(middle) < 60 && Color.blue(middle) > 200);
    }

    @Test
    public void doneWithNothingLoadedAsksForASource() {
        // An empty path means no source, so Done only shows a toast and stays open.
        WatermarkActivity screen = open("");
        screen.doneButton.performClick();
        assertEquals("Select Image or Video First", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFailedRunSaysSo() throws Exception {
        File video = Media.video(cache, "source.mp4", 1, "160x120", false);
        WatermarkActivity screen = open(video.getAbsolutePath());
        // Deleting the clip after opening makes the export run fail, and the failure toast arrives
        // later, so it is polled for.
        video.delete();
        screen.doneButton.performClick();
        Media.await(() -> "Saved Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.progressDialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aSnapshotThatCannotBeWrittenSaysSo() throws Exception {
        WatermarkActivity screen = open(Media.video(cache, "source.mp4", 1, "160x120", false).getAbsolutePath());
        // A file where the .temp folder goes leaves the snapshot nowhere to be written.
        assertTrue(new File(output, ".temp").createNewFile());
        screen.doneButton.performClick();
        // This failure is reported before Done returns, so no polling is needed, and the video
        // view is shown again.
        assertEquals("Saved Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(android.view.View.VISIBLE, screen.videoView.getVisibility());
    }

    /** Picks the uri with Add video, takes Done on the crop screen, and returns the path it got. */
    private static String addVideo(WatermarkActivity screen, Uri picked) {
        // Add video leads to a pick intent, and the picked Uri leads to VideoCropActivity, which
        // resolves the Uri to a file path.
        screen.addVideoLayout.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoCropActivity.class.getName(), crop.getComponent().getClassName());
        VideoCropActivity cropping = Robolectric.buildActivity(VideoCropActivity.class, crop).setup().get();
        assertNotNull(cropping.path);
        ((android.view.ViewGroup) cropping.videoView.getParent()).getChildAt(1).performClick();
        shadowOf(screen).receiveResult(crop, shadowOf(cropping).getResultCode(), null);
        // After the crop result, the activity plays whatever is in AppUtils.sourcePath.
        assertEquals(AppUtils.sourcePath, shadowOf(screen.videoView).getVideoPath());
        return cropping.path;
    }

    @Test
    public void addVideoResolvesFileContentAndDocumentUris() throws Exception {
        WatermarkActivity screen = open(Media.video(cache, "source.mp4", 1, "160x120", false).getAbsolutePath());
        File other = new File(cache, "other.mp4");
        // A file Uri resolves to its own path, even for a file that does not exist.
        assertEquals(other.getAbsolutePath(), addVideo(screen, Uri.fromFile(other)));

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "picked.mp4");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/");
        // Inserts a MediaStore video row and reads its _data path back through getDataColumn, to
        // compare with what the crop screen resolves.
        Uri stored = screen.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String storedPath = ffmpeg.FfmpegHelper.getDataColumn(screen, stored, null, null);
        assertTrue(storedPath.endsWith(".mp4"));
        assertEquals(storedPath, addVideo(screen, stored));

        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        // Registering a resolve info for the media documents authority lets DocumentsContract
        // treat the built Uri as a document Uri.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents",
                "video:" + stored.getLastPathSegment());
        assertEquals(storedPath, addVideo(screen, document));
    }
}
