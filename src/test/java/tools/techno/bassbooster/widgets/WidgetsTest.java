/*
 * Robolectric tests that lay out SeekArc and VerticalSeekBar at fixed sizes, drive them with
 * synthetic touch events, and check each listener callback in order. Every callback is recorded as
 * a string in the shared events list, and each test compares the whole sequence at once.
 */
package tools.techno.bassbooster.widgets;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tools.techno.bassbooster.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty list.
	 */
	private final List<String> events = new ArrayList<>();

	private static void touch(View v, int action, float x, float y) {
		// Both times are zero and there are no meta keys; only the action and the position matter
		// to the widgets.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Measuring and laying out at an exact size gives the widget real bounds, so touch coordinates
	 * can map to progress.
	 */
	private static void layout(View v, int w, int h) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	@Test
	public void seekArcDragFollowsTheAngleWithinMax() {
		SeekArc arc = new SeekArc(RuntimeEnvironment.getApplication(), Robolectric
				.buildAttributeSet().addAttribute(R.attr.max, "15").build());
		// A 200 by 200 layout puts the centre at (100, 100), which the touch points below are
		// placed around.
		layout(arc, 200, 200);
		arc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
			public void onProgressChanged(SeekArc s, int p, boolean user) { events.add(p + " " + user); }
			public void onStartTrackingTouch(SeekArc s) { events.add("start"); }
			public void onStopTrackingTouch(SeekArc s) { events.add("stop"); }
		});
		// the arc runs clockwise from the bottom left (0) over the top to the bottom right (max)
		touch(arc, MotionEvent.ACTION_DOWN, 0, 100);    // left: 60 of 300 degrees
		touch(arc, MotionEvent.ACTION_MOVE, 200, 100);  // right: 240 degrees
		touch(arc, MotionEvent.ACTION_MOVE, 110, 200);  // gap, nearer the end
		touch(arc, MotionEvent.ACTION_MOVE, 90, 200);   // gap, nearer the start
		touch(arc, MotionEvent.ACTION_UP, 90, 200);
		arc.setProgress(150);
		// The expected values follow from the angle: 60 of 300 degrees with max 15 gives 3, and
		// 240 gives 12. setProgress(150) is expected to be clamped to 15 and reported with user
		// false.
		assertEquals(Arrays.asList("start", "3 true", "12 true", "15 true", "0 true", "stop",
				"15 false"), events);
	}

	@Test
	public void verticalSeekBarRunsBottomToTopAndIgnoresTouchWhenDisabled() {
		VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
		bar.setMax(100);
		// In a 300-pixel-tall bar, y 0 is the top and should give the maximum of 100, while y 300
		// at the bottom should give 0.
		layout(bar, 40, 300);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar s, int p, boolean user) { events.add(p + " " + user); }
			public void onStartTrackingTouch(SeekBar s) { events.add("start"); }
			public void onStopTrackingTouch(SeekBar s) { events.add("stop"); }
		});
		touch(bar, MotionEvent.ACTION_DOWN, 20, 0);
		touch(bar, MotionEvent.ACTION_MOVE, 20, 300);
		touch(bar, MotionEvent.ACTION_UP, 20, 300);
		bar.setProgress(40);
		// Once the bar is disabled, the down and up touches are expected to add no events and to
		// leave progress at 40.
		bar.setEnabled(false);
		touch(bar, MotionEvent.ACTION_DOWN, 20, 0);
		touch(bar, MotionEvent.ACTION_UP, 20, 0);
		assertEquals(40, bar.getProgress());
		assertEquals(Arrays.asList("start", "100 true", "0 true", "stop", "40 false"), events);
	}
}
