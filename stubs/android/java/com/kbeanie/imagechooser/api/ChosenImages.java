/*
 * Small stand-in for the com.kbeanie image-chooser-library, which can't be had here.
 * Only what this app uses.
 */
package com.kbeanie.imagechooser.api;

/** Several chosen images; this stand-in never picks more than one, so it holds nothing. */
public class ChosenImages {
}
