// Stand-in for otaliastudios CameraView's BitmapCallback: receives a picture as a Bitmap.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
