// Stand-in for otaliastudios CameraView's Audio: whether videos record sound.
package com.otaliastudios.cameraview.controls;

public enum Audio {
    OFF, ON
}
