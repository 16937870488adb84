package tools.techno.bassbooster.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: 0 at the bottom, max at the top. The bar is laid out and drawn as a
 * horizontal SeekBar rotated by -90 degrees, so its left and right padding lie at the bottom and
 * the top.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener mListener;
	private boolean mFromUser;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Progress set from code still reaches the listener (fromUser false); a drag's is the user's. */
	@Override
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l == null ? null : new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				l.onProgressChanged(seekBar, progress, fromUser || mFromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				l.onStartTrackingTouch(seekBar);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				l.onStopTrackingTouch(seekBar);
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/** Puts the thumb back in place for the rotated size after a progress set from code. */
	public void updateThumb() {
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			// fall through: the touch point itself sets progress
		case MotionEvent.ACTION_MOVE:
			int length = Math.max(1, getHeight() - getPaddingLeft() - getPaddingRight());
			float along = getHeight() - getPaddingLeft() - event.getY();
			mFromUser = true;
			setProgress(Math.round(getMax() * along / length));
			mFromUser = false;
			updateThumb();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
