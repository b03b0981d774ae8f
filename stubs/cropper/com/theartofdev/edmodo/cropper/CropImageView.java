// Replacement for Android-Image-Cropper's CropImageView: only its Guidelines setting, which the crop screen takes and ignores.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
