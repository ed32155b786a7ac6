/*
 * A plain holder whose constructor copies its six arguments unchanged, with no range checks, so
 * callers decide what the rotation and hue values mean.
 */
package model;

import android.view.View;

/** The editing state of one sticker: its 3D rotation bars, its hue and its kind. */
public class StickerInfo {
    /**
     * Held by reference, so the holder and the screen that shows the sticker share one view.
     */
    public View view;
    public int rotationX;
    public int rotationY;
    public int rotationZ;
    public int hue;
    public String type;

    public StickerInfo(View view, int rotationX, int rotationY, int rotationZ, int hue, String type) {
        this.view = view;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
        this.hue = hue;
        this.type = type;
    }
}
