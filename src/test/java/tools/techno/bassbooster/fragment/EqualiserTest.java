/*
 * Tests the equaliser tab of the main screen against a shadowed Equalizer. It covers
 * slider-to-band mapping, the power toggle, built-in and saved presets, deleting saved presets,
 * and the balance and band arcs. PresetEqualizer extends the host equalizer shadow so that
 * choosing a preset also writes five band levels from level(preset, band), which makes each
 * preset's effect visible on the sliders. Each test starts from a freshly set-up MainActivity with
 * the music service bound and takes the EqualiserFragment from its fragments. The helpers open the
 * preset popup, pick or long-press rows, and fill the save dialog.
 */
package tools.techno.bassbooster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import tools.techno.bassbooster.HostShadows;
import tools.techno.bassbooster.R;
import tools.techno.bassbooster.activity.MainActivity;
import tools.techno.bassbooster.globalclass.CommonClass;
import tools.techno.bassbooster.globalclass.Equali;
import tools.techno.bassbooster.service.MusicServices;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualiserTest.PresetEqualizer.class)
public class EqualiserTest {

    /** The host's part: a device's equalizer also moves its five band levels to a preset's. */
    @Implements(Equalizer.class)
    public static class PresetEqualizer extends HostShadows.HostEqualizer {
        /**
         * The level rises 300 mB per band and 10 per preset index. For example, preset 7 gives
         * band 0 = 0 - 600 + 70 = -530 and band 4 = 1200 - 600 + 70 = 670.
         */
        static short level(int preset, int band) {
            return (short) (300 * band - 600 + 10 * preset);
        }

        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // Parameters arrive as byte arrays in native order, with the parameter id as the first
            // int. For a preset write, each of the five bands is first set through the parent with
            // an 8-byte key (PARAM_BAND_LEVEL, band) and a 2-byte level, and then the preset write
            // itself is passed on.
            ByteOrder order = ByteOrder.nativeOrder();
            if (ByteBuffer.wrap(param).order(order).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                short preset = ByteBuffer.wrap(value).order(order).getShort(0);
                for (int band = 0; band < 5; band++) {
                    super.native_setParameter(8, ByteBuffer.allocate(8).order(order)
                            .putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array(), 2,
                            ByteBuffer.allocate(2).order(order).putShort(level(preset, band)).array());
                }
            }
            return super.native_setParameter(psize, param, vsize, value);
        }
    }

    private MusicServices service;
    private EqualiserFragment eq;

    @Before
    public void showMainScreen() {
        service = HostShadows.bindMusicService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The last EqualiserFragment found is kept, and eq stays null if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EqualiserFragment) eq = (EqualiserFragment) fragment;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static short level(int band) {
        return Equali.equalizer.getBandLevel((short) band);
    }

    private PopupWindow openList() {
        eq.showpreset.performClick();
        idle();
        // Tapping the preset label shows a popup; after idling, the application's latest popup
        // window is returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private ListView list() {
        return (ListView) openList().getContentView().findViewById(R.id.listView1);
    }

    private void pick(ListView list, int position) {
        // Clicks by position with no row view, passing the position as the id too.
        list.performItemClick(null, position, position);
        idle();
    }

    private static void longPress(ListView list, int position) {
        // The long-click listener is called directly, with no row view, for the given position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /** Opens "Save Preset", types the name and taps Save; returns the dialog. */
    private Dialog save(String name) {
        // Row 0 is "Save Preset", which opens the naming dialog.
        pick(list(), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.preset_name)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        idle();
        return dialog;
    }

    @Test
    public void bandSlidersStartAtTheLevelsAndSetTheirBands() {
        // opening the tab leaves every band flat (0 mB of -1500..1500), each slider mid-way
        assertEquals(3000, eq.bar1.getMax());
        assertEquals(1500, eq.bar1.getProgress());
        assertEquals(1500, eq.bar10.getProgress());
        for (int band = 0; band < 5; band++) assertEquals(0, level(band));

        // 900 - 1500 gives -600 mB on band 0, and 2000 - 1500 gives 500 on band 4, the fifth and
        // last band of this equalizer.
        eq.bar1.setProgress(900); // 31 Hz: the lowest band
        eq.bar10.setProgress(2000); // 16 kHz: the highest
        assertEquals(-600, level(0));
        assertEquals(500, level(4));
    }

    @Test
    public void onOffTurnsEqualizerLabelAndSlidersOffAndOn() {
        eq.on_off.performClick();
        assertFalse(Equali.equalizer.getEnabled());
        // power reads 1 while the equaliser is off and 0 while it is on.
        assertEquals(1, CommonClass.power);
        assertEquals(Color.GRAY, eq.showpreset.getCurrentTextColor());
        assertFalse(eq.bar1.isEnabled() || eq.bar10.isEnabled());
        eq.showpreset.performClick();
        // While off, tapping the label shows no popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        eq.on_off.performClick();
        assertTrue(Equali.equalizer.getEnabled());
        assertEquals(0, CommonClass.power);
        assertTrue(eq.bar1.isEnabled() && eq.bar10.isEnabled());
        assertTrue(openList().isShowing());
    }

    @Test
    public void builtInPresetIsAppliedAndMovesTheSliders() {
        ListView list = list();
        // The 11 rows are "Save Preset" followed by ten built-in presets from "Normal" at row 1 to
        // "Rock" at row 10, so built-in preset n sits at row n + 1.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Save Preset", list.getAdapter().getItem(0));
        assertEquals("Normal", list.getAdapter().getItem(1));
        assertEquals("Rock", list.getAdapter().getItem(10));

        // Row 8 is preset 7, "Jazz". The expected bar1 progress is -530 + 1500 = 970, and bar5 is
        // 670 + 1500 = 2170.
        pick(list, 8);
        assertEquals("Jazz", eq.showpreset.getText().toString());
        assertEquals(7, Equali.equalizer.getCurrentPreset());
        assertEquals(PresetEqualizer.level(7, 0) + 1500, eq.bar1.getProgress());
        assertEquals(PresetEqualizer.level(7, 4) + 1500, eq.bar5.getProgress());
        // Picking a row closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void savedPresetIsListedAndPutsItsValuesBack() {
        eq.bar3.setProgress(2100);
        eq.bar8.setProgress(400);
        // A successful save closes the dialog.
        assertFalse(save("Mine").isShowing());

        ListView list = list();
        // Saved presets are listed between "Save Preset" and the built-ins, so the list grows to
        // 12 rows and "Mine" takes row 1.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Mine", list.getAdapter().getItem(1));
        // The sliders are moved away first, so restoring the saved values is visible.
        eq.bar3.setProgress(0);
        eq.bar8.setProgress(0);
        pick(list, 1);
        assertEquals("Mine", eq.showpreset.getText().toString());
        assertEquals(2100, eq.bar3.getProgress());
        assertEquals(400, eq.bar8.getProgress());
    }

    @Test
    public void emptyOrTakenNameStoresNothing() {
        // An empty name keeps the dialog open. A built-in name closes it with the "Already Exist"
        // toast. A second "Mine" also closes it, and the count of 12 shows only one "Mine" is
        // stored.
        assertTrue(save("").isShowing());
        assertFalse(save("Jazz").isShowing());
        assertEquals("Already Exist", ShadowToast.getTextOfLatestToast());
        save("Mine");
        assertFalse(save("Mine").isShowing());
        assertEquals(12, list().getAdapter().getCount());
    }

    @Test
    public void longPressDeletesASavedPresetButNoBuiltIn() {
        save("Mine");
        // With "Mine" saved, row 2 is the built-in "Normal", whose long-press leaves 12 rows. Row
        // 1, "Mine", is removed, which brings the list back to 11 with "Normal" at row 1.
        longPress(list(), 2); // "Normal"
        assertEquals(12, list().getAdapter().getCount());
        longPress(list(), 1); // "Mine"
        ListView list = list();
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Normal", list.getAdapter().getItem(1));
    }

    @Test
    public void balanceArcSetsThePlayingSongsChannelsAndBandArcSetsTheNinthSlidersBand()
            throws Exception {
        // Robolectric's media player needs media info for a data source before it will prepare it;
        // here the duration is 180 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/song.mp3"),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        service.mp = new MediaPlayer();
        service.mp.setDataSource("/music/song.mp3");
        service.mp.prepare();
        service.mp.start();
        ShadowMediaPlayer player = shadowOf(service.mp);

        // At 75 the right channel is halved and the left is full; at 225 the sides swap. The
        // knob's rotation in degrees equals the arc's progress.
        eq.volcntrl_bar.setProgress(75);
        assertEquals(1f, player.getLeftVolume(), 0.001f);
        assertEquals(0.5f, player.getRightVolume(), 0.001f);
        assertEquals(75f, eq.volcntrl_knob.getRotation(), 0.001f);
        eq.volcntrl_bar.setProgress(225);
        assertEquals(0.5f, player.getLeftVolume(), 0.001f);
        assertEquals(1f, player.getRightVolume(), 0.001f);
        assertEquals(225f, eq.volcntrl_knob.getRotation(), 0.001f);

        eq.virtu_bar.setProgress(600);
        // Band arc progress 600 sets the band holding Frequency[8] to -900 mB and turns its knob
        // to 120 degrees.
        assertEquals(-900, Equali.equalizer.getBandLevel(Equali.equalizer.getBand(eq.Frequency[8])));
        assertEquals(120f, eq.virtu_knob.getRotation(), 0.001f);
    }
}
