/*
 * Base class for screens: the setup calls register the current screen in AdManager through a
 * static weak reference, so a later back press can finish that screen without keeping it alive.
 * The ad methods only hide the ad frame or do nothing. clearCache deletes everything inside the
 * cache directory. initAds or initBaseScreen must run before AdManager.handleBackPress; otherwise
 * that call finds no screen, or finds the last one that registered.
 */
package base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Base of the app's screens. Ads, the games page and the ad hooks are a plain stand-in for the ad
 * service: no ad is loaded or shown.
 */
public class BaseActivity extends AppCompatActivity {

    public void initAds() {
        setupActivity();
    }

    public void initBaseScreen() {
        setupActivity();
    }

    /** Registers this screen with AdManager, which leaves it when its back path shows an ad. */
    public void setupActivity() {
        // Each call replaces the previous registration, so the last screen set up is the one
        // showAd finishes.
        AdManager.screen = new WeakReference<Activity>(this);
    }

    /** Ad stand-in: there is no native ad, so the frame stays hidden. */
    public void showNativeAd(FrameLayout adFrame) {
        adFrame.setVisibility(View.GONE);
    }

    /** Ad stand-in: there is no games page. */
    public void openGames() {
    }

    /** Ad stand-in hook for leaving a screen. */
    public void onScreenExit() {
    }

    /** Ad stand-in hook for a finished export. */
    public void onExportFinished() {
    }

    /** Empties the app's cache folder. */
    public void clearCache() {
        // listFiles returns null when the directory can't be listed, hence the check. Each entry,
        // file or folder, goes to AppUtils.deleteRecursive, and the cache directory itself stays.
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                utils.AppUtils.deleteRecursive(file);
            }
        }
    }

    /**
     * Stand-in for the ad service: no interstitial is shown, so each call goes straight on to what
     * follows the ad, leaving the registered screen.
     */
    public static class AdManager {
        /**
         * A weak reference lets a registered screen be collected once it is gone. get() then
         * returns null and showAd does nothing.
         */
        static WeakReference<Activity> screen = new WeakReference<>(null);

        public static void showAd() {
            Activity activity = screen.get();
            if (activity != null) {
                activity.finish();
            }
        }

        public static void handleBackPress() {
            showAd();
        }
    }
}
