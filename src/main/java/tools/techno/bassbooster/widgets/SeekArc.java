package tools.techno.bassbooster.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tools.techno.bassbooster.R;

/**
 * A circular seek bar. The arc starts at the bottom left, runs clockwise over the top and ends
 * at the bottom right: a sweep of 300 degrees with the gap at the bottom. Progress runs from 0 at
 * the start to max (app:max, 100 by default) at the end.
 */
public class SeekArc extends View {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	/** Canvas angle (0 = 3 o'clock, clockwise) where the arc starts, and its sweep. */
	static final float START_ANGLE = 120, SWEEP = 300;

	private int mMax = 100;
	private int mProgress = 0;
	private OnSeekArcChangeListener mListener;
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public SeekArc(Context context) {
		this(context, null);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekArc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekArc, defStyle, 0);
		mMax = Math.max(1, a.getInt(R.styleable.SeekArc_max, mMax));
		a.recycle();
		float stroke = 4 * getResources().getDisplayMetrics().density;
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(stroke);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
		mArcPaint.setColor(Color.DKGRAY);
		mProgressPaint.set(mArcPaint);
		mProgressPaint.setColor(Color.rgb(0xE9, 0x93, 0x19));
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		mListener = listener;
	}

	/** Sets progress from code, kept within 0..max; the listener hears it with fromUser false. */
	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	private void updateProgress(int progress, boolean fromUser) {
		mProgress = Math.max(0, Math.min(mMax, progress));
		if (mListener != null) {
			mListener.onProgressChanged(this, mProgress, fromUser);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float inset = mArcPaint.getStrokeWidth();
		float size = Math.min(w - getPaddingLeft() - getPaddingRight(),
				h - getPaddingTop() - getPaddingBottom()) - 2 * inset;
		float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
		mOval.set(left, top, left + size, top + size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(mOval, START_ANGLE, SWEEP, false, mArcPaint);
		canvas.drawArc(mOval, START_ANGLE, SWEEP * mProgress / mMax, false, mProgressPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			// fall through: the touch point itself sets progress
		case MotionEvent.ACTION_MOVE:
			updateProgress(progressAt(event.getX(), event.getY()), true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Progress at a touch point; a touch in the gap goes to the nearer end of the arc. */
	private int progressAt(float x, float y) {
		double angle = Math.toDegrees(Math.atan2(y - mOval.centerY(), x - mOval.centerX()));
		double along = ((angle - START_ANGLE) % 360 + 360) % 360;
		if (along > SWEEP) {
			along = along > (SWEEP + 360) / 2 ? 0 : SWEEP;
		}
		return (int) Math.round(along / SWEEP * mMax);
	}
}
