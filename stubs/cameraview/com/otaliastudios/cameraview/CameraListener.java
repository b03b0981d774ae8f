// Stand-in for otaliastudios CameraView's CameraListener: told when a picture is taken.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    public void onPictureTaken(PictureResult result) {
    }
}
