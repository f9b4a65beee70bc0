/*
 * Small stand-in for the com.kbeanie image-chooser-library, which can't be had here.
 * Only what this app uses.
 */
package com.kbeanie.imagechooser.api;

/** One chosen image, as handed to ImageChooserListener.onImageChosen. */
public class ChosenImage {

    private final String fileThumbnailSmall;

    public ChosenImage(String fileThumbnailSmall) {
        this.fileThumbnailSmall = fileThumbnailSmall;
    }

    /** Absolute path of a small JPEG thumbnail (about 96 px on the long side). */
    public String getFileThumbnailSmall() {
        return fileThumbnailSmall;
    }
}
