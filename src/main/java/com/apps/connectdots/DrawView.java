/*
 * Runs one connect-the-dots puzzle. reset loads and scales the dot coordinates, onTouch advances
 * through the dots in list order when the finger comes near the next one, and onDraw paints the
 * joined segments, a line following the finger, and the captioned dots. Progress is held in
 * mIndex, the last reached dot, which starts at -1, and the generation counter mState lets delayed
 * hint callbacks tell whether the player has moved on. setScalingRatio must be called before
 * reset, because reset builds the paints and scales the coordinates with it; the caption strategy
 * and task listener must be set before drawing or touching. The listener is told when a stroke
 * starts and when the last dot is reached.
 */
package com.apps.connectdots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DrawView extends View implements View.OnTouchListener {
    private static final int RADIUS = 27;
    private static final int TEXT_SIZE = 36;
    /**
     * Hit radius in unscaled pixels; at scale 0.5 the finger must come within 35 px of the next
     * dot.
     */
    private static final int EPSILON = 70;
    private static final int HINT_DELAY = 3000;
    private static final int LINE_WIDTH = 16;
    private static final Random RANDOM = new Random();
    private static int DOT_COLOR = 0;
    private static int LINE_COLOR = 0;
    private Paint mHintPaint;

    static {
    	DOT_COLOR = Color.parseColor("#c83737");
    	LINE_COLOR = Color.parseColor("#ffb200");
	}
    
    private TaskListener mTaskListener;
    private CaptionStrategy mCaptionStrategy;
    private boolean mSoundEnabled;

    private List mDots = new ArrayList();
    private boolean mFinished;
    private boolean mInitialized;
    private int mIndex;
    private Handler mHandler;
    /**
     * Incremented on every reset and every reached dot; a hint callback acts only if this still
     * equals the value it was scheduled with.
     */
    private int mState;
    private Paint mLinePaint;
    private Paint mDotPaint;
    private Point mCurrentPoint;
    /**
     * Index of the dot highlighted after a pause, or null when no hint is showing.
     */
    private Integer mHintIndex;

    private float mScalingRatio = 1.0f;
    private Paint mTextPaint;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        mHandler = new Handler();
    }

    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Segments join dots 0..mIndex in order, and with mIndex -1 the loop draws nothing. An
     * unfinished puzzle adds a line from the last reached dot to the finger, while a finished one
     * closes the outline back to dot 0.
     */
    private void drawLines(Canvas canvas) {
        Point first = (Point) mDots.get(0);
        Point p = first;
        for (int i = 1; i < mIndex + 1; i++) {
            Point dest = (Point) mDots.get(i);
            canvas.drawLine(p.x, p.y, dest.x, dest.y, mLinePaint);
            p = dest;
        }
        if (mIndex != mDots.size() - 1){
            if (mCurrentPoint != null) {
                canvas.drawLine(p.x, p.y, mCurrentPoint.x, mCurrentPoint.y, mLinePaint);
            }
        } else {
            canvas.drawLine(p.x, p.y, first.x, first.y, mLinePaint);
        }
    }

    private void drawPoints(Canvas canvas) {
        // For example, 27 * 0.5 truncates to 13 px.
        int radius = (int) (RADIUS * mScalingRatio);
        for (int i = 0; i < mDots.size(); i++) {
            Point point = (Point) mDots.get(i);
            setDotPaintColor(i);
            canvas.drawCircle(point.x, point.y, radius, mDotPaint);
            // Moving the baseline down by half the radius roughly centres the caption inside the
            // circle.
            canvas.drawText(mCaptionStrategy.getCaption(i), point.x, point.y + radius / 2, mTextPaint);
        }
    }

    private double getDistance(Point p1, Point p2) {
        int dx = p1.x - p2.x;
        int dy = p1.y - p2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }
    
    /**
     * Captures the generation value so the hint fires only if nothing changed for HINT_DELAY ms.
     */
    private void scheduleHint(final int state) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (mState == state) {
                    showHint();
                }
            }
        }, HINT_DELAY);
    }

    private void setDotPaintColor(int i) {
        // A hinted dot skips the colour update and is drawn with the colour left by dot i-1, which
        // is LINE_COLOR once dot i-1 has been reached; once the puzzle is finished every dot gets
        // its colour set.
        if (mFinished || mHintIndex == null || !mHintIndex.equals(i)) {
            if (i <= mIndex) {
                mDotPaint.setColor(LINE_COLOR);
            } else {
                mDotPaint.setColor(DOT_COLOR);
            }
        }
    }

    private void showHint() {
        if (!mFinished) {
            mHintIndex = mIndex + 1;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mInitialized) {
            drawLines(canvas);
            drawPoints(canvas);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are consumed but ignored before the first reset and after completion.
        if (!mInitialized || mFinished) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger drops the line that follows it, but progress is kept.
            mCurrentPoint = null;
            invalidate();
            return true;
        }
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	mTaskListener.onTaskStarted();
        	invalidate();
		} 

        Point point = new Point((int) event.getX(), (int) event.getY());

        if (mIndex >= 0) {
            // No following line is drawn until the first dot has been reached.
            mCurrentPoint = point;
        }

        // Only the next dot in order counts. Reaching it advances the generation, restarts the
        // hint timer and clears any shown hint.
        if (getDistance((Point) mDots.get(mIndex + 1), point) < EPSILON * mScalingRatio) {
            mIndex++;
            mState++;
            scheduleHint(mState);
            mHintIndex = null;
            if (mSoundEnabled && mIndex < mDots.size()) {
                // Passing false lets the new sound overlap whatever is still playing.
                SoundManager.getInstance(getContext()).play(mCaptionStrategy.getSoundName(mIndex), false);
            }
        }
        // Once the last dot is reached, the puzzle is frozen and the listener is notified.
        if (mIndex == mDots.size() - 1) {
            mFinished = true;
            mTaskListener.onTaskCompleted();
        }
        invalidate();
        return true;
    }

    /**
     * Rebuilds all paints with the current scaling ratio and replaces the dots. dots must be
     * non-empty, because Random.nextInt(0) throws.
     */
    public void reset(int[][] dots) {
        mInitialized = true;
        mFinished = false;
        mIndex = -1;
        mHintIndex = null;
        mState++;
        scheduleHint(mState);

        mDotPaint = createPaint();
        mHintPaint = createPaint();
        mLinePaint = createPaint();
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(LINE_WIDTH * mScalingRatio);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint = createPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(TEXT_SIZE * mScalingRatio);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.MONOSPACE);
        mTextPaint.setFakeBoldText(true);

        mDots.clear();
        mCurrentPoint = null;
        for (int i = 0; i < dots.length; i++) {
            // Each pair is [x, y] in unscaled pixels; for example, (1000, 600) at ratio 0.5
            // becomes (500, 300).
            mDots.add(new Point((int) (dots[i][0] * mScalingRatio), (int) (dots[i][1] * mScalingRatio)));
        }
        // A cyclic shift keeps the drawing order and the closed outline but varies which dot comes
        // first.
        Collections.rotate(mDots, RANDOM.nextInt(mDots.size()));
        invalidate();
    }

    public void setCaptionStrategy(CaptionStrategy strategy) {
        mCaptionStrategy = strategy;
    }

    public void setScalingRatio(float scalingRatio) {
        mScalingRatio = scalingRatio;
    }

    public void setSoundEnabled(boolean enabled) {
        mSoundEnabled = enabled;
    }

	public void setTaskListener(TaskListener taskListener) {
		mTaskListener = taskListener;
	}    
}
