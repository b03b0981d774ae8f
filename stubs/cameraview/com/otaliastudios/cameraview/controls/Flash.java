// Stand-in for otaliastudios CameraView's Flash: the flash settings the app switches between.
package com.otaliastudios.cameraview.controls;

public enum Flash {
    OFF, ON
}
