/*
 * Looks up each dot's letter by index in a 26-entry table, so an index past 25 throws; the case
 * flag set at construction changes captions only.
 */
package com.apps.connectdots;

import java.util.Locale;

/**
 * Captions are the letters a to z, in upper case when asked. The sound key is the lower case
 * letter either way, for example "c" for "C".
 */
public class LettersCaptionStrategy implements CaptionStrategy {
    public static final String[] LETTERS = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
    private boolean mUpperCase;

    public LettersCaptionStrategy(boolean upperCase) {
        mUpperCase = upperCase;
    }

    public String getCaption(int index) {
        // Locale.ROOT keeps "i" from becoming a dotted capital under a Turkish default locale.
        return mUpperCase ? LETTERS[index].toUpperCase(Locale.ROOT) : LETTERS[index];
    }

    public String getSoundName(int index) {
        return LETTERS[index];
    }
}
