// Stand-in for otaliastudios CameraView's PictureResult: the picture a snapshot took.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;

public class PictureResult {
    private final Bitmap picture;

    PictureResult(Bitmap picture) {
        this.picture = picture;
    }

    public void toBitmap(BitmapCallback callback) {
        callback.onBitmapReady(picture);
    }
}
