package tools.techno.bassbooster.globalclass;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * The song being played (its media store id and title) and helpers for a song.
 */
public class MusicFile {
    public static Long id;
    public static String song_name;
    public static Bitmap bmp;

    private final long songId;

    public MusicFile(Long id) {
        this.songId = id;
    }

    // The song's content URI in the media store, which MediaPlayer.setDataSource can play.
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
    }

    // Minutes and seconds, e.g. 185000 ms gives "3:05".
    public static String formatDuration(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
