package tools.techno.bassbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowVisualizer;

import tools.techno.bassbooster.service.MusicServices;

/**
 * The device's part that Robolectric leaves out: a bound service (named in robolectric.properties): a visualizer's
 * capture range and rate, and an equalizer's level range (-1500..1500 mB), starting levels and
 * bands (five, as on a device).
 */
public class HostShadows {

    /** Android's part of bindService: creates the service and hands its binder to whoever binds. */
    public static MusicServices bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicServices service = Robolectric.setupService(MusicServices.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicServices.class), service.onBind(null));
        return service;
    }

    @Implements(Visualizer.class)
    public static class HostVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    @Implements(Equalizer.class)
    public static class HostEqualizer extends ShadowEqualizer {
        // upper edges, in milliHertz, of the lower four of a device's five bands
        private static final int[] BAND_TOPS = {120000, 460000, 1800000, 7000000};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            switch (key.getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    value.putShort((short) -1500).putShort((short) 1500);
                    break;
                case Equalizer.PARAM_BAND_LEVEL:
                    value.putShort((short) 0);
                    break;
                case Equalizer.PARAM_GET_BAND:
                    short band = 0;
                    while (band < BAND_TOPS.length && key.getInt(4) >= BAND_TOPS[band]) band++;
                    value.putShort(band);
                    break;
                default:
                    return super.getDefaultParameter(parameter);
            }
            value.flip();
            return Optional.of(value);
        }
    }
}
