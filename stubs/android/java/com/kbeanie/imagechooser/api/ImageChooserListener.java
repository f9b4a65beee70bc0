/*
 * Small stand-in for the com.kbeanie image-chooser-library, which can't be had here.
 * Only what this app uses.
 */
package com.kbeanie.imagechooser.api;

/** Receives the result of ImageChooserManager.submit. */
public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
