/*
 * Drives the player tab of the main screen against the real MusicServices. A content provider
 * registered under the "media" authority answers the media store queries, and Robolectric's media
 * player holds a 60 s entry for each song URI. Each test first calls start(n), which sets the song
 * count, registers the provider and media info, makes AsyncTasks run inline, binds the service,
 * sets up MainActivity and finds the VirtualizerFragment. Tests then click controls, advance the
 * main looper's clock with idle, and check the service's index, data source and state alongside
 * the screen. Static state in MusicFile, CommonClass and Equali is reset before each test.
 */
package tools.techno.bassbooster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import tools.techno.bassbooster.HostShadows;
import tools.techno.bassbooster.R;
import tools.techno.bassbooster.activity.MainActivity;
import tools.techno.bassbooster.globalclass.CommonClass;
import tools.techno.bassbooster.globalclass.Equali;
import tools.techno.bassbooster.globalclass.MusicFile;
import tools.techno.bassbooster.service.MusicServices;

/** The player tab as the main screen shows it, bound to the real MusicServices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class PlayerTest {
    /**
     * Song k has TITLES[k], ARTISTS[k] and id 11 + k, so a count above three would index past
     * these arrays.
     */
    static final String[] TITLES = {"Alpha", "Beta", "Gamma"}, ARTISTS = {"Ann", "Bob", "Cy"};
    static final int SONG_MS = 60000;
    static int songCount;
    /**
     * How many of the coming album queries throw before they answer normally.
     */
    static int albumFailures;

    /** The host's media store: the audio query (sorted by title) and the album query. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Album queries are told apart by "albums" in the path; every other query gets the
            // song list.
            if (uri.getPath().contains("albums")) {
                // Post-decrement: with albumFailures at 1, the first album query throws and later
                // ones answer. The counter keeps falling below zero afterwards without effect.
                if (albumFailures-- > 0) throw new IllegalStateException("album lookup failed");
                MatrixCursor albums = new MatrixCursor(new String[]{"_id", "album_art"});
                // One album with id 1 and null art, the album_id that every song row points to.
                albums.addRow(new Object[]{1L, null});
                return albums;
            }
            MatrixCursor songs = new MatrixCursor(new String[]{"title", "_id", "artist", "duration", "album_id"});
            for (int k = 0; k < songCount; k++) {
                // Rows are added already in title order (Alpha, Beta, Gamma), since the sort
                // argument is not read.
                songs.addRow(new Object[]{TITLES[k], 11L + k, ARTISTS[k], SONG_MS, 1L});
            }
            return songs;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Application app;
    MusicServices service;
    ActivityController<MainActivity> screen;
    MainActivity activity;
    VirtualizerFragment player;

    @Before
    public void resetGlobals() {
        MusicFile.id = null;
        MusicFile.song_name = null;
        // The chained assignment zeroes the shuffle, repeat and power flags together.
        CommonClass.shffl = CommonClass.rept = CommonClass.power = 0;
        CommonClass.imgAlbumArt = null;
        // Cleared so that each test's screen creates its own equalizer.
        Equali.equalizer = null;
        albumFailures = 0;
        app = RuntimeEnvironment.getApplication();
    }

    private void start(int songs) {
        songCount = songs;
        // Registered under "media", the MediaStore authority, so media store queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int k = 0; k < songs; k++) {
            // Every song URI needs media info, or Robolectric's media player fails to prepare it.
            ShadowMediaPlayer.addMediaInfo(source(k), new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        }
        // LoadSongName runs at once, so the service holds the songs before the screen binds it
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = HostShadows.bindMusicService();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        // One second of main-looper time lets binding, fragment setup and the first time updates
        // run.
        idle(1000);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VirtualizerFragment) player = (VirtualizerFragment) f;
        }
    }

    private DataSource source(int k) {
        // Built from MusicFile's URI for id 11 + k, so it compares equal to the source the service
        // sets for song k.
        return DataSource.toDataSource(app, new MusicFile(11L + k).getUri());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private <T extends View> T view(int id) {
        return player.getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // 10 ms lets the work posted by the click run.
        idle(10);
    }

    private void assertPlaying(int k) {
        assertEquals(TITLES[k], MusicFile.song_name);
        assertEquals(k, service.songIndex);
        // Comparing data sources ties the service's index to the file actually loaded.
        assertEquals(source(k), shadowOf(service.mp).getDataSource());
        assertTrue(service.mp.isPlaying());
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are 0, and the coordinates are relative to the
        // view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags a view from one point to another, as a finger does. */
    private static void drag(View v, float x0, float x1, float y) {
        // Down, a single move to the end point, then up, all at event time 0.
        touch(v, MotionEvent.ACTION_DOWN, x0, y);
        touch(v, MotionEvent.ACTION_MOVE, x1, y);
        touch(v, MotionEvent.ACTION_UP, x1, y);
    }

    @Test
    public void libraryListsTheSongsAndATappedRowPlaysAndClosesTheList() {
        start(3);
        assertEquals(3, service.songs_array.length);
        click(R.id.musiclist);
        assertEquals(View.VISIBLE, view(R.id.lay_list).getVisibility());
        ListView list = view(R.id.songlist);
        idle(100);
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        // The row at position 1 shows "1.", so the counter shows the position itself.
        assertEquals("1.", ((TextView) row.findViewById(R.id.counter)).getText().toString());
        assertEquals("Beta", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.artist)).getText().toString());

        // Tapping a row plays it, hides the list and shows the time layout.
        list.performItemClick(row, 1, 1);
        idle(10);
        assertPlaying(1);
        assertEquals(View.GONE, view(R.id.lay_list).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tymlayout).getVisibility());
    }

    @Test
    public void aSongWhoseAlbumLookupFailsIsListedOnceAndTheOthersKeepTheirPlaces() {
        // Only the first album lookup fails, yet three songs are still listed.
        albumFailures = 1;
        start(3);
        assertEquals(3, service.songs_array.length);
        click(R.id.prev); // the last song, whose cover entry follows the failed one
        assertPlaying(2);
    }

    @Test
    public void withNoSongsListNextPrevAndPlaySayThereIsNoMusic() {
        start(0);
        // Toasts are reset before each control, so the toast checked is that click's own.
        for (int id : new int[]{R.id.musiclist, R.id.next, R.id.prev, R.id.play}) {
            ShadowToast.reset();
            click(id);
            assertEquals("There is no music in your device", ShadowToast.getTextOfLatestToast());
        }
        // No media player was ever created.
        assertNull(service.mp);
        assertEquals(View.GONE, view(R.id.lay_list).getVisibility());
    }

    @Test
    public void playPausesNextAndPrevWrapRepeatReplaysAndTheEndStartsTheNext() {
        start(3);
        // Play from nothing starts song 0, and a second click pauses it.
        click(R.id.play);
        assertPlaying(0);
        click(R.id.play);
        assertFalse(service.mp.isPlaying());
        assertEquals(MusicServices.State.Paused, service.mState);

        // Prev from song 0 wraps to 2, and next from 2 wraps back to 0.
        click(R.id.prev);
        assertPlaying(2);
        click(R.id.next);
        assertPlaying(0);
        click(R.id.next);
        assertPlaying(1);

        // With repeat on, next replays the current song, and so does the song's end.
        click(R.id.repeat);
        click(R.id.next);
        assertPlaying(1);
        // Advancing the clock by the whole 60 s song reaches its end, so completion fires.
        idle(SONG_MS);
        assertPlaying(1);

        click(R.id.repeat);
        idle(SONG_MS);
        assertPlaying(2);
    }

    @Test
    public void anUnplayableSongStopsWithAMessageAndOnlyADeadServerIsRetried() {
        start(3);
        click(R.id.play);
        // A malformed-media error releases the player, leaves the state Stopped and shows a toast.
        shadowOf(service.mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        idle(10);
        assertNull(service.mp);
        assertEquals(MusicServices.State.Stopped, service.mState);
        assertEquals("This song cannot be played", ShadowToast.getTextOfLatestToast());

        click(R.id.play);
        // A server-died error instead restarts the same song.
        shadowOf(service.mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        idle(10);
        assertPlaying(0);
    }

    @Test
    public void playingGivesThePlayerItsOwnEqualizerWithTheLevelsAndPowerSetSoFar() {
        start(3);
        // The equalizer made at start is kept, band 0 is set to -600 and power is turned off
        // through the fragment, all before playing.
        Equalizer global = Equali.equalizer;
        global.setBandLevel((short) 0, (short) -600);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EqualiserFragment) ((EqualiserFragment) f).on_off.performClick();
        }
        click(R.id.play);
        assertPlaying(0);
        // Playing swaps in a new equalizer and releases the old one, so its getEnabled throws; the
        // new one carries the -600 level and stays disabled.
        assertNotSame(global, Equali.equalizer);
        assertThrows(IllegalStateException.class, global::getEnabled); // released
        assertEquals(-600, Equali.equalizer.getBandLevel((short) 0));
        assertFalse(Equali.equalizer.getEnabled());
    }

    @Test
    public void devicePlayerOpensTheDevicesMusicPlayer() {
        start(3);
        click(R.id.device_player);
        assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingTheScreenStopsTheTimeUpdates() {
        start(3);
        // The handler is read by reflection from the private field "updateHandler".
        Handler updates = ReflectionHelpers.getField(player, "updateHandler");
        assertTrue(updates.hasMessagesOrCallbacks());
        // Taking the screen through pause, stop and destroy must clear its pending callbacks.
        screen.pause().stop().destroy();
        assertFalse(updates.hasMessagesOrCallbacks());
    }

    @Test
    public void shuffleAndRepeatTurnEachOtherOffForTheServiceToo() {
        start(3);
        // Prev from the start selects the last song, index 2.
        click(R.id.prev);
        assertPlaying(2);
        click(R.id.repeat);
        click(R.id.shuffle);
        // repeat is off: at the last song shuffle is skipped and the end wraps to the first
        idle(SONG_MS);
        assertPlaying(0);
        // Under shuffle the next song is not fixed, so its index is stored and checked later.
        click(R.id.next);
        int k = service.songIndex;
        assertPlaying(k);
        // Turning repeat on turns shuffle off.
        click(R.id.repeat);
        // shuffle is off: the end replays the song
        idle(SONG_MS);
        assertPlaying(k);
    }

    @Test
    public void timesAndSeekBarFollowThePlayerAndDraggingSeeks() {
        start(3);
        click(R.id.play);
        idle(5500);
        // After 5.5 s the start time shows whole seconds, "0:05", and the end shows "1:00" for
        // 60000 ms.
        assertEquals("0:05", ((TextView) view(R.id.startdurr)).getText().toString());
        assertEquals("1:00", ((TextView) view(R.id.enddurr)).getText().toString());
        SeekBar bar = view(R.id.sngprgress);
        assertEquals(SONG_MS, bar.getMax());
        // The progress may trail playback by up to 50 ms, depending on when the last update ran.
        assertEquals(5450, bar.getProgress(), 50);

        // The track width excludes padding. Dragging from a quarter to half of it seeks to 30000
        // ms, with a tolerance of 1% (600 ms).
        int left = bar.getPaddingLeft(), width = bar.getWidth() - left - bar.getPaddingRight();
        drag(bar, left + width / 4f, left + width / 2f, bar.getHeight() / 2f);
        idle(0);
        assertEquals(SONG_MS / 2, service.getPosition(), SONG_MS / 100);
        // One more second of playback moves the position to about 31000 ms.
        idle(1000);
        assertEquals(SONG_MS / 2 + 1000, service.getPosition(), SONG_MS / 100);
    }

    @Test
    public void playingShowsTheNotificationAndHoldsAudioFocusUntilPause() throws Exception {
        start(3);
        click(R.id.next);
        assertPlaying(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 shows the current song's title, "Beta".
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Beta", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Sending its content intent opens MainActivity.
        n.contentIntent.send();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        ShadowAudioManager.AudioFocusRequest focus = audio.getLastAudioFocusRequest();
        assertNotNull(focus);
        assertEquals(AudioManager.STREAM_MUSIC, focus.streamType);
        // No focus is abandoned while playing, and pause abandons it with the same listener that
        // requested it.
        assertNull(audio.getLastAbandonedAudioFocusListener());
        click(R.id.play);
        assertEquals(focus.listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void knobsSetVolumeAndTrebleAndTheVisualizerDrawsItsWaveform() {
        start(3);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        View volume = view(R.id.volume_bar), treble = view(R.id.treble);
        // the top of an arc is the middle of its range: 8 of 15 steps, 1500 of 3000
        drag(volume, volume.getWidth() / 2f, volume.getWidth() / 2f, 1);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Rotation is 20 degrees per step: 8 steps gives 160 and 7 gives 140, so hardware keys
        // move the knob as well as the volume.
        assertEquals(160, view(R.id.volknob).getRotation(), 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(140, view(R.id.volknob).getRotation(), 0);

        drag(treble, treble.getWidth() / 2f, treble.getWidth() / 2f, 1);
        short low = Equali.equalizer.getBandLevelRange()[0];
        assertEquals(low + 1500, Equali.equalizer.getBandLevel((short) 4));
        // Band 4 moves by the full 1500, and band 3 by three quarters of it, 1125 - 1500 = -375.
        // Band 0 keeps its 0, and the knob turns to 150 degrees.
        assertEquals(1500 * 3 / 4 - 1500, Equali.equalizer.getBandLevel((short) 3));
        assertEquals(0, Equali.equalizer.getBandLevel((short) 0));
        assertEquals(150, view(R.id.trebleknob).getRotation(), 0);

        // The visualizer is read from the private field "mVisualizer". Its source fills
        // alternating samples with 128 and 192, stored as the signed bytes -128 and -64.
        Visualizer visualizer = ReflectionHelpers.getField(player, "mVisualizer");
        ShadowVisualizer shadow = Shadow.extract(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] wave) {
                for (int k = 0; k < wave.length; k++) wave[k] = (byte) (k % 2 == 0 ? 128 : 192);
                return Visualizer.SUCCESS;
            }
        });
        shadow.triggerDataCapture();
        View waveform = ((ViewGroup) view(R.id.lay_visualizer)).getChildAt(0);
        final float[][] drawn = new float[1][];
        // A Canvas subclass keeps a copy of the points passed to drawLines, so the waveform's
        // coordinates can be checked.
        waveform.draw(new Canvas() {
            @Override
            public void drawLines(float[] points, Paint paint) {
                drawn[0] = points.clone();
            }
        });
        int h = waveform.getHeight();
        assertTrue(h > 0);
        // silence (128) on the middle line, 192 a quarter of the height below it
        assertEquals(0, drawn[0][0], 0);
        assertEquals(h / 2, drawn[0][1], 0);
        // Allows one pixel for rounding.
        assertEquals(h / 2 + h / 4, drawn[0][3], 1);
        // Index (1024 - 2) * 4 + 2 is the end x of segment 1022, the last of the 1023 four-float
        // segments that 1024 samples make, and it must reach the view's width.
        assertEquals(waveform.getWidth(), drawn[0][(1024 - 2) * 4 + 2], 0);
    }
}
