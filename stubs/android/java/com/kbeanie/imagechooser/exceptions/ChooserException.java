/*
 * Small stand-in for the com.kbeanie image-chooser-library, which can't be had here.
 * Only what this app uses.
 */
package com.kbeanie.imagechooser.exceptions;

/** Thrown by ImageChooserManager.choose() when the picker or camera can't be started. */
public class ChooserException extends Exception {

    public ChooserException(String message) {
        super(message);
    }

    public ChooserException(String message, Throwable cause) {
        super(message, cause);
    }
}
