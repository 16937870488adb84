package tools.techno.bassbooster.globalclass;

import android.graphics.Bitmap;

/**
 * Player state shared between the screens and the service: shffl and rept are 1 while shuffle or
 * repeat is on, power is 0 while the effects are on and 1 while off.
 */
public class CommonClass {
    public static int shffl, rept, power;
    public static Bitmap imgAlbumArt;
}
