/*
 * Maps a dot's index to the caption drawn on it and its sound key.
 */
package com.apps.connectdots;

public interface CaptionStrategy {
    String getSoundName(int index);

    String getCaption(int index);
}
