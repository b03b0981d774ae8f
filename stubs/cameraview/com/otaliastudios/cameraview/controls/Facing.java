// Stand-in for otaliastudios CameraView's Facing: which camera is used.
package com.otaliastudios.cameraview.controls;

public enum Facing {
    BACK, FRONT
}
