package tools.techno.bassbooster.globalclass;

import android.media.audiofx.Equalizer;

/**
 * Holds the one equalizer shared by the player service and both tabs.
 */
public class Equali {
    public static Equalizer equalizer;
}
