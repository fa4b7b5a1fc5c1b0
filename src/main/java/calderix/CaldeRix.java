/*
 * Draws a vertically scrolling focus-distance scale as an Android View: tick marks for a
 * ScaleCalculator's values slide past a fixed pointer image at the view's midline, and dragging or
 * flinging moves a position along a ribbon several view heights tall. Touches pass through a
 * GestureDetector to OnGestureDetected, which scrolls directly, starts a Handler-driven inertia
 * loop, ends the scroll, or toggles a lock. Each position is clamped to the ribbon, turned back
 * into a focus distance rounded to three decimals, and, when it comes from scrolling, reported to
 * an OnScaleMovedListener through posted start, move and finish messages. Near sticky values the
 * pointer snaps and vibrates, and clicking the pointer image adds or erases a sticky value at the
 * current distance. The constructor adds an underlay, this view and the pointer to the given
 * layout and needs the Context to implement three host interfaces; pixel positions depend on the
 * pitch set in onSizeChanged.
 */
package calderix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.galdero.dev.magic_cinema_viewfinder_free.Global;
import net.galdero.lumixviewfinderfree.R;

public class CaldeRix extends View implements GestureListener.OnGestureDetectedListener {

	private final String TAG = "CaldeRix";

	// ---
	public final float SCALE_STROKE_WIDTH = 5f;

	public final float SECONDARY_SCALE_STROKE_WIDTH = 2f;

	private final int SCALE_POINTER_OFFSET_DP = 8;

	public final int LINE_OFFSET_DP = 24;

	public final int LINE_LENGTH_DP = 16;

	public final int DIGITS_OFFSET_DP = 8;

	public float scaleStrokeWidthDP = SCALE_STROKE_WIDTH; // default;

	private int scalePointerOffsetDP = SCALE_POINTER_OFFSET_DP;

	// from Left or Right
	public int lineOffsetDP = LINE_OFFSET_DP;

	public int lineLengthDP = LINE_LENGTH_DP;

	public int digitsOffsetDP = DIGITS_OFFSET_DP;

	/**
	 * The constructor and drawRadio treat any value other than ALIGN_LEFT as right-aligned, while
	 * drawOneScale moves ticks to the right edge only for exactly ALIGN_RIGHT.
	 */
	public static final int ALIGN_LEFT = 5;

	public static final int ALIGN_RIGHT = 10;

	/**
	 * Each FUNCTION_ value picks the ScaleCalculator subclass built in the constructor.
	 */
	public static final int FUNCTION_LINEAR = 3;

	public static final int FUNCTION_REVERSED_MILD = 6;

	public static final int FUNCTION_REVERSED = 9;

	public static final int FUNCTION_LN = 12;

	private int alignmentOfScale;

	private int functionType;

	private float minFocusDistance;

	private float maxFocusDistance;

	/** current focus distance shown by the pointer */
	private float currFocusDistance;

	/** position on the ribbon, 0 - ribbonHeight */
	private float currPointerValue;

	private float focalLength;

	/**
	 * scale offset of maxFocusDistance, 0 when the far end is infinity
	 */
	private float minOffset;

	/**
	 * scale offset of minFocusDistance
	 */
	private float maxOffset;

	/** the ribbon spans fullScreenRollover heights of the view */
	private int ribbonHeight = 2000;

	/**
	 * Multiplies the view height in onSizeChanged: a 500 px view with the default 6 gives a 3000
	 * px ribbon.
	 */
	private float fullScreenRollover = 6f;

	/**
	 * pixels per unit of scale offset
	 */
	private float rotationPitch;

	private int scaleWidth;

	private int scaleHeight;

	private int backColor;

	public float screenDensity = 1;

	// ---

	private ImageView pointer;

	Bitmap scalePointerBitmap;

	Bitmap scaleRadioBitmap;

	/**
	 * Lets the anonymous Runnables and dialog listeners pass or invalidate this view.
	 */
	CaldeRix self;

	private Context context;

	public interface onMainUIReady {
		// reporting
		public void onMainUIReadyDetector();
	}

	private onMainUIReady mainUiReadyHost;

	private boolean need4MainUIadjustmentWhenReady = false;

	// ---

	public interface generalMessageWindow {
		// reporting
		public void generalMessageWindow(int whichAction);

		// this flag tells the program if the user has never clicked on the sticky item.
		public boolean getNeverClickedYellowTriangle();
	}

	private generalMessageWindow messageWindowHost;

	private boolean need4Radio = true;

	// ---

	public boolean isLockable = true;

	/**
	 * When true, OnGestureDetected ignores every gesture except the lock toggle.
	 */
	private boolean isLocked = false;

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean _isLocked) {
		// A non-lockable scale keeps its lock state and background unchanged.
		if (isLockable == false)
			return;
		isLocked = _isLocked;
		// The underlay paints the wheel background, so the lock shows as a switch to the lighter
		// color.
		if (isLocked)
			mUnderlayView.setBackColor(context.getResources().getColor(R.color.calderixWheelBackgroundLight));
		else {
			mUnderlayView.setBackColor(context.getResources().getColor(R.color.calderixWheelBackground));
		}
		invalidate();
	}

	private boolean need4EditableList = true;

	// ---

	private boolean need4AuxiliaryRangeDisplay = false;

	/**
	 * The lower limit is clamped to minFocusDistance when drawn; a higher limit of 0 or less is
	 * drawn as reaching infinity.
	 */
	private float lowerAuxRangeLimit = 0;

	private float higherAuxRangeLimit = 0;

	private boolean need4immediateCalculationAfterPointerMoved = false;

	public interface additionalCalculationsCallback {
		public void immediateCalculationAfterPointerMoved();
	}

	private additionalCalculationsCallback calculationsHost;

	// ---

	private boolean autoScrollOn = false;

	private boolean scrollingFlagOn = false;

	/**
	 * True while checkIfCapture holds the pointer on a sticky value, so the capture vibration
	 * fires once per capture rather than on every event.
	 */
	private boolean capturedAndStuck = false;

	/**
	 * Pixels moved per inertia cycle; the sign gives the direction and slowerSpeed brings it
	 * toward zero.
	 */
	private float autoScrollVerticalSpeed = 0;

	/**
	 * Speed lost per cycle after division by screen density: at density 2 each cycle removes 2.5.
	 */
	private float FRICTION_BRAKE_PITCH = 5f;

	// ---

	private final int FULL_SCREENS_ROLLOVER = 6;

	private boolean roundKnob = false;

	/**
	 * Angle of the tick last passed to getRealDeltaInPixels in round mode; drawOneScale reads it
	 * to thin that same tick, so the two calls must stay paired per tick.
	 */
	private float angleGlobal;

	// ---

	UnderlayView mUnderlayView;

	public interface OnScaleMovedListener {
		public void onScaleStartedMove(CaldeRix caldeRix);

		public void onScaleMoved(CaldeRix caldeRix, float currFocusDistance);

		public void onScaleFinishedMove(CaldeRix caldeRix);
	}

	public void doExternalVibrate() {
		mVibrationManager.doVibrate();
	}

	public void doExternalVibrate(int durationInMS) {
		mVibrationManager.doVibrate(durationInMS);
	}

	private OnScaleMovedListener onScaleMovedListener;

	public void setCurrentFocusDistance(float newFocusDistance) {
		// Zero is ignored and leaves the pointer where it is.
		if (newFocusDistance == 0)
			return;
		// Same mapping as onSizeChanged: scale offset minus minOffset, times pixels per unit;
		// offset 0.2 with minOffset 0 and pitch 10000 gives 2000 px. Unlike onSizeChanged, this
		// path posts a move message.
		setCurrPointValue((mScaleCalc.calculateScaleOffset(newFocusDistance, minFocusDistance, focalLength) - minOffset)
				* rotationPitch);
		invalidate();
	}

	public void setOnScaleMovedListener(OnScaleMovedListener onScaleMovedListener) {
		this.onScaleMovedListener = onScaleMovedListener;
	}

	/**
	 * passes the threshold steps on to the underlay
	 */
	public void setThresholdSteps(float[][] values) {
		// The underlay redraws whenever onDraw of this view runs, so invalidate here is enough to
		// show the new steps.
		mUnderlayView.setThresholdSteps(values);
		invalidate();
	}

	public CaldeRix(Context context, float minFocusDistance, float currFocusDistance, float maxFocusDistance, float focalLength,
			RelativeLayout viewGroup, int alignmentOfScale, int functionType) {
		super(context);

		if ((this.minFocusDistance < 0) || (this.minFocusDistance > currFocusDistance)) {
			throw new IllegalArgumentException("CaldeRix Constructor: ERROR: minFocusDistance | currFocusDistance  = "
					+ this.minFocusDistance + " | " + currFocusDistance);
		}

		this.alignmentOfScale = alignmentOfScale;
		this.functionType = functionType;

		self = this;
		this.context = context;

		// The Context must implement all three host interfaces, otherwise these casts throw
		// ClassCastException.
		mainUiReadyHost = (onMainUIReady) context; // initiate callbacks
		calculationsHost = (additionalCalculationsCallback) context;
		messageWindowHost = (generalMessageWindow) context;

		// Each calculator receives the squared focal length; any other functionType leaves
		// mScaleCalc null and the offset calculation below fails, so it must be one of the four
		// FUNCTION_ constants.
		switch (functionType) {
		case FUNCTION_LINEAR:
			mScaleCalc = new ScaleCalculatorLinear(focalLength * focalLength);
			break;
		case FUNCTION_LN:
			mScaleCalc = new ScaleCalculatorLn(focalLength * focalLength);
			break;
		case FUNCTION_REVERSED_MILD:
			mScaleCalc = new ScaleCalculator(focalLength * focalLength);
			break;
		case FUNCTION_REVERSED:
			mScaleCalc = new ScaleCalculatorReversed(focalLength * focalLength);
			break;
		}

		mStickyValues = new StickyValues(mScaleCalc);
		mStickyValues.enable();

		mVibrationManager = new VibrationManager(this.context);

		this.minFocusDistance = minFocusDistance;
		this.maxFocusDistance = maxFocusDistance;
		this.focalLength = focalLength;
		this.currFocusDistance = currFocusDistance;

		// scale offsets of both ends of the range:

		maxOffset = mScaleCalc.calculateScaleOffset(this.minFocusDistance, this.minFocusDistance, focalLength);

		// -1 marks an infinite far end, whose offset is taken as 0, the same offset
		// getLinearDeltaForInfinity uses.
		if (this.maxFocusDistance != -1)
			minOffset = mScaleCalc.calculateScaleOffset(this.maxFocusDistance, this.minFocusDistance, focalLength);
		else
			minOffset = 0;

		// ---

		screenDensity = context.getResources().getDisplayMetrics().density;

		scalePointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scale_pointer_left);

		scaleRadioBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio_sliding_box_icon);

		// ---

		rotationPitch = 250000;

		ribbonHeight = 2000;

		// All three Handlers bind to the looper of the constructing thread, so posted messages and
		// scroll cycles run there.
		callBacksHandler = new Handler();

		scaleDrawHandler = new Handler();

		autoVerticalScrollHandler = new Handler();

		GestureListener gestureListener = new GestureListener(this);

		theGestureDetector = new GestureDetector(context, gestureListener);

		// ---

		mUnderlayView = new UnderlayView(context, this, this.alignmentOfScale);

		viewGroup.addView(mUnderlayView);
		ViewGroup.LayoutParams underlayParams = mUnderlayView.getLayoutParams();
		underlayParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		underlayParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mUnderlayView.setLayoutParams(underlayParams);
		mUnderlayView.setClickable(false);
		mUnderlayView.setFocusable(false);
		mUnderlayView.invalidate();

		// ---

		viewGroup.addView(this);

		RelativeLayout.LayoutParams scaleParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		scaleParams.setMargins(0, 0, 0, 0);
		this.setLayoutParams(scaleParams);
		this.setPadding(0, 0, 0, 0);
		this.setClickable(true);
		this.setFocusable(true);

		// ---

		pointer = new ImageView(context);
		pointer.setImageResource(R.drawable.scale_pointer_left);

		RelativeLayout.LayoutParams params_pointer = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// Padding puts scalePointerOffsetDP on the scale side, POINTER_UPPER_PADDING_DP on top, 16
		// dp on the opposite side and 12 dp below; onSizeChanged subtracts the top padding again
		// when centering the image.
		if (this.alignmentOfScale == ALIGN_LEFT) {
			params_pointer.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			pointer.setPadding((int) (getScalePointerOffsetDP() * screenDensity), (int) (POINTER_UPPER_PADDING_DP * screenDensity), (int) (16f * screenDensity),
					(int) (12f * screenDensity));
		} else {
			params_pointer.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			pointer.setPadding((int) (16f * screenDensity), (int) (POINTER_UPPER_PADDING_DP * screenDensity), (int) (getScalePointerOffsetDP() * screenDensity),
					(int) (12f * screenDensity));
		}
		pointer.setLayoutParams(params_pointer);
		pointer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		// need4EditableList starts true, so the pointer's click listeners are installed here.
		if (isNeed4EditableList()) {
			this.setNeed4EditableList(true);
		}
		// Added last, so the pointer image sits above the scale.
		viewGroup.addView(pointer);

		invalidate();

		// to decipher events - up, started, etc
		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev) {
				// Every touch goes to the GestureDetector, whose GestureListener was constructed
				// with this view.
				theGestureDetector.onTouchEvent(ev);

				return false; // lets long clicks through
			}
		});

	}

	@Override
	public void OnGestureDetected(GestureData detectedGesture) {

		// toggles the lock
		if (detectedGesture.gestureType == 10) {
			// The lock toggle works even while locked; the host gets code 7702 after locking and
			// 7703 after unlocking.
			setLocked(!isLocked);
			if (isLocked) {
				messageWindowHost.generalMessageWindow(7702);
			} else {
				messageWindowHost.generalMessageWindow(7703);
			}
			return;
		}

		// While locked, any other gesture only halts inertia.
		if (isLocked) {
			stopAutoVerticalScrollWithoutMessage();
			invalidate();
			return;
		}

		// Type 2 replaces any running inertia with a new one whose speed comes from the gesture's
		// deltaY.
		if (detectedGesture.gestureType == 2) {
			stopAutoVerticalScrollWithoutMessage();
			indicateStartScrollingMovement();
			startAutoVerticalScroll(detectedGesture);
		} else if (detectedGesture.gestureType == 1) {
			// Type 1 moves the pointer by deltaY and restarts a one-second timer; if no further
			// type 1 arrives within that second, fireNoMoveDetected sends the finish message.
			stopAutoVerticalScrollWithoutMessage();
			indicateStartScrollingMovement();
			scrollCoordinates(detectedGesture);
			invalidate();
			callBacksHandler.removeCallbacks(fireNoMoveDetected);
			callBacksHandler.postDelayed(fireNoMoveDetected, 1000);
		} else if (detectedGesture.gestureType == 3) {
			// Type 3 ends the scroll; indicateFinishScrolling posts nothing if no scroll was
			// flagged.
			indicateFinishScrolling();
		}
	}

	final int RADIO_PADDING = 16;
	
	// call mainUiReadyHost.onMainUIReadyDetector();
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		scaleHeight = h;
		scaleWidth = w;

		screenDensity = context.getResources().getDisplayMetrics().density;

		// A 500 px view with rollover 6 gives 3000 px; with maxOffset - minOffset = 0.3 the pitch
		// below is 10000 px per offset unit.
		ribbonHeight = (int) (fullScreenRollover * h);

		float shiftLatitude = maxOffset - minOffset;

		// Written as !(x > 0) so a zero, negative or NaN range all throw before the division.
		if (!(shiftLatitude > 0)) {
			throw new IllegalArgumentException("CaldeRix Constructor: ERROR: shiftLatitude  = " + shiftLatitude
					+ ", look into maxOffset, minOffset");
		}
		rotationPitch = ribbonHeight / shiftLatitude;

		if (currFocusDistance < minFocusDistance)
			currFocusDistance = minFocusDistance;

		// Without message: a size change repositions the pointer but reports no move to the
		// listener.
		setCurrPointValueWithoutMessage((mScaleCalc.calculateScaleOffset(currFocusDistance, minFocusDistance, focalLength)
				- minOffset)
				* rotationPitch);

		RelativeLayout.LayoutParams params_pointer = (RelativeLayout.LayoutParams) pointer.getLayoutParams();
		params_pointer.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Centers the pointer bitmap on the midline: half height minus half bitmap, minus the top
		// padding, plus 1.4 dp; height 800, bitmap 60 and density 2 give 400 - 30 - 24 + 2.8,
		// truncated to 348.
		params_pointer.topMargin = (int) ((scaleHeight / 2 - scalePointerBitmap.getHeight() / 2 - POINTER_UPPER_PADDING_DP * screenDensity + 1.4f * screenDensity));

		pointer.setLayoutParams(params_pointer);

		// The host is told after every size change, not only the first.
		mainUiReadyHost.onMainUIReadyDetector();
	}

	private boolean windowGotFocus = false;

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Any focus change, gained or lost, only sets the flag; the next onDraw calls
		// updateScaleAndPointer and clears it.
		windowGotFocus = true;
		return;
	}

	/**
	 * Recomputes the pointer from currFocusDistance without messages and reapplies the same top
	 * margin as onSizeChanged.
	 */
	public void updateScaleAndPointer() {

		setCurrPointValueWithoutMessage((mScaleCalc.calculateScaleOffset(currFocusDistance, minFocusDistance, focalLength) - minOffset)
				* rotationPitch);

		RelativeLayout.LayoutParams params_pointer = (RelativeLayout.LayoutParams) pointer.getLayoutParams();
		params_pointer.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params_pointer.topMargin = (int) ((scaleHeight / 2 - scalePointerBitmap.getHeight() / 2 - POINTER_UPPER_PADDING_DP * screenDensity + 1.4f * screenDensity));
		pointer.setLayoutParams(params_pointer);

	}

	/** maps focus distances to scale offsets and back */
	public ScaleCalculator mScaleCalc;

	private StickyValues mStickyValues;

	public float getCurrFocusDistance() {
		return currFocusDistance;
	}

	public void updateCurrFocusDistance() {

		// Inverts the pointer mapping: pixels divided by pitch plus minOffset give the offset,
		// then the distance. The +5 and -5 cancel, so this rounds to three decimals: 1.23456
		// becomes 1234.56, rounds to 1240 with the shift, and ends as 1.235.
		float newDistanceFloat = mScaleCalc.calculateFocusDistance(getCurrPointerValue() / rotationPitch + minOffset,
				this.getFocalLength()) * 1000f;
		int newDistance = Math.round(newDistanceFloat + 5);

		// rounded to three decimals
		currFocusDistance = (newDistance - 5) / 1000f;
	}

	/** get current position on the ribbon */
	public float getCurrPointerValue() {
		return currPointerValue;
	}

	/** set current position on the ribbon */
	private void setCurrPointValueWithoutMessage(float value) {
		// Clamps to 0..ribbonHeight and vibrates once per call, with a tempered pulse at either
		// end and a normal one otherwise; -20 stores 0. The distance is then recomputed from the
		// clamped value.
		if (value < 0) {
			currPointerValue = 0;
			notifyOverscrollingUp();
		} else if (value > ribbonHeight) {
			currPointerValue = ribbonHeight;
			notifyOverscrollingDown();
		} else {
			currPointerValue = value;
			notifyKeepScrolling();
		}

		updateCurrFocusDistance();
	}

	/**
	 * set current position on the ribbon, potentially as a result of scrolling
	 */
	private void setCurrPointValue(float pointValue) {

		// Posted rather than called, so the listener runs after the current touch event returns.
		// A pending finish message is dropped so the move message is the latest one; a pending
		// start message stays, to be heard before the move.
		setCurrPointValueWithoutMessage(pointValue);

		// send to MainUI
		if (onScaleMovedListener != null) {
			// Setting the flag here means a later indicateStartScrollingMovement posts no start
			// message until indicateFinishScrolling clears it.
			setScrollingFlagOn();

			// Removing the pending move first keeps at most one queued, so a burst of moves
			// delivers the latest distance once.
			callBacksHandler.removeCallbacks(sendFinishedMoveMessage);
			callBacksHandler.removeCallbacks(sendMoveMessage);
			callBacksHandler.post(sendMoveMessage);
		}

	}

	/**
	 * Shows that the scrolling is underway
	 */
	private void setScrollingFlagOn() {
		scrollingFlagOn = true;
	}

	private void setScrollingFlagOff() {
		scrollingFlagOn = false;
	}

	private void indicateStartScrollingMovement() {
		// Posts a start only on the off-to-on transition; pending start, finish and move messages
		// are dropped first so the start comes before any later move.
		if (scrollingFlagOn == false) {
			setScrollingFlagOn();

			callBacksHandler.removeCallbacks(sendStartedMoveMessage);
			callBacksHandler.removeCallbacks(sendFinishedMoveMessage);
			callBacksHandler.removeCallbacks(sendMoveMessage);
			callBacksHandler.post(sendStartedMoveMessage);
		}
	}

	/**
	 * Indicates that the scrolling has finished
	 */
	private void indicateFinishScrolling() {
		// Acts only while a scroll is flagged, so several finish triggers, such as a type 3
		// gesture followed by the no-move timer, send one finish.
		if (scrollingFlagOn) {
			setScrollingFlagOff();
			stopAutoVerticalScrollWithoutMessage();

			callBacksHandler.removeCallbacks(sendStartedMoveMessage);
			callBacksHandler.removeCallbacks(sendFinishedMoveMessage);
			callBacksHandler.removeCallbacks(sendMoveMessage);
			callBacksHandler.post(sendFinishedMoveMessage);
		}
	}

	public void startAutoVerticalScroll(GestureData gestureData) {
		autoScrollOn = true;
		// Speed is the negated deltaY over 200: a deltaY of -4000 gives 20 px per cycle.
		autoScrollVerticalSpeed = -gestureData.deltaY / 200f;
		// Posted rather than run, so the first cycle starts after this gesture event returns.
		autoVerticalScrollHandler.post(autoVerticalScrollWorkingCycle);
	}

	/**
	 * Called by the inertia loop when speed runs out and by checkIfCapture on a snap; it also
	 * announces the end of the scroll.
	 */
	public void stopAutoVerticalScroll() {
		autoScrollOn = false;
		autoScrollVerticalSpeed = 0;

		if (scrollingFlagOn) {
			indicateFinishScrolling();
		}
	}

	public void stopAutoVerticalScrollWithoutMessage() {

		// Removing the queued cycle stops inertia at once; stopAutoVerticalScroll zeroes the speed
		// and sends the finish message, and the queued cycle then exits on its own.
		autoVerticalScrollHandler.removeCallbacks(autoVerticalScrollWorkingCycle);

		autoScrollOn = false;
		autoScrollVerticalSpeed = 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (canvas == null) {
			return;
		}

		if (canvas.getHeight() < 1) {
			return;
		}

		try {
			// The order sets layering: auxiliary range bands first, ticks over them, then the top
			// shade and the radio slider on top.
			if (need4AuxiliaryRangeDisplay) {
				drawAuxiliaryRange(canvas);
			}

			drawScale(canvas);

			Paint paint = new Paint(); // re-initialize
			// The gradient runs from calderixGradientStartLighter to transparent over the top 6
			// dp, and CLAMP keeps the rest transparent, so drawPaint shades only a strip at the
			// top.
			paint.setShader(new LinearGradient(0, 0, 0, 6 * screenDensity, context.getResources().getColor(R.color.calderixGradientStartLighter),
					0, Shader.TileMode.CLAMP));
			canvas.drawPaint(paint);

			if (need4Radio) {
				drawRadio(canvas);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A focus change recorded by onWindowFocusChanged is applied once here and cleared.
		if (windowGotFocus) {
			updateScaleAndPointer();
			windowGotFocus = false;
		}
		
		// Keeps the underlay redrawn with every frame of the scale.
		mUnderlayView.invalidate();

	} // onDraw()

	private void drawAuxiliaryRange(Canvas canvas) {
		// Bands leave one dp more than the pointer offset on each side and, when the radio is
		// shown, its width plus RADIO_PADDING on the right.
		float paddingSide = (getScalePointerOffsetDP() + 1) * screenDensity;
		float paddingRadio = 0;

		if (need4Radio) {
			paddingRadio = RADIO_PADDING * screenDensity + scaleRadioBitmap.getWidth();
		} else {
			paddingRadio = 0;
		}

		Paint paint = new Paint();
		paint.setStrokeWidth(1.4f * screenDensity);

		// allTickedNear means the limit was clamped or lies past the visible scale, so only the
		// band is drawn, without a boundary line.
		boolean allTickedNear = false;
		float lowerAuxRangeLimit = this.lowerAuxRangeLimit;
		if (this.lowerAuxRangeLimit < minFocusDistance) {
			lowerAuxRangeLimit = minFocusDistance;
			allTickedNear = true;
		}

		// Distances nearer than the current one give positive deltas and are drawn below the
		// midline.
		float realDeltaNearLine = getLinearDeltaForScaleValue(lowerAuxRangeLimit);

		if (!inRange(realDeltaNearLine)) {
			// out of view: fill up to the edge
			realDeltaNearLine = scaleHeight / 2 - 1;
			allTickedNear = true;
		} else {
			realDeltaNearLine = getRealDeltaInPixels(realDeltaNearLine);
		}

		paint.setColor(context.getResources().getColor(R.color.near_dof_color));

		if (allTickedNear == true) {
			canvas.drawRect(paddingSide, scaleHeight / 2, scaleWidth - paddingSide - paddingRadio, scaleHeight / 2 + realDeltaNearLine, paint);
		} else {
			// solid lines and rect inside
			canvas.drawRect(paddingSide, scaleHeight / 2, scaleWidth - paddingSide - paddingRadio, scaleHeight / 2 + realDeltaNearLine, paint);
			// The boundary line reaches out to half the side padding so it extends past the band.
			canvas.drawLine(paddingSide / 2, scaleHeight / 2 + realDeltaNearLine, scaleWidth - paddingSide / 2 - paddingRadio, scaleHeight / 2 + realDeltaNearLine, paint);
		}

		boolean allFarTicked = false;
		float realDeltaFarLine = 0;

		// A higher limit of 0 or less stands for infinity, placed at offset 0.
		if (higherAuxRangeLimit > 0) {
			realDeltaFarLine = getLinearDeltaForScaleValue(higherAuxRangeLimit);
		} else {
			realDeltaFarLine = getLinearDeltaForInfinity();
			allFarTicked = true;
		}

		if (!inRange(realDeltaFarLine)) {
			// Clamped one pixel inside the top edge, as the near band stops one pixel inside the
			// bottom.
			realDeltaFarLine = -scaleHeight / 2 + 1;
			allFarTicked = true;
		} else {
			realDeltaFarLine = getRealDeltaInPixels(realDeltaFarLine);
		}

		paint.setColor(context.getResources().getColor(R.color.far_dof_color));

		if (allFarTicked == true) {
			canvas.drawRect(paddingSide, scaleHeight / 2 + realDeltaFarLine, scaleWidth - paddingSide - paddingRadio, scaleHeight / 2, paint);
		} else {
			canvas.drawRect(paddingSide, scaleHeight / 2 + realDeltaFarLine, scaleWidth - paddingSide - paddingRadio, scaleHeight / 2, paint);

			canvas.drawLine(paddingSide / 2, scaleHeight / 2 + realDeltaFarLine, scaleWidth - paddingSide / 2 - paddingRadio, scaleHeight / 2
					+ realDeltaFarLine, paint);
		}

		return;
	}

	private void drawRadio(Canvas canvas) {
		float padding = RADIO_PADDING * screenDensity;
		int ic_Height = scaleRadioBitmap.getHeight();
		int ic_Width = scaleRadioBitmap.getWidth();

		Paint paint = new Paint(); // re-initialize

		paint.setColor(context.getResources().getColor(R.color.mild_black_overlay));
		paint.setStrokeWidth(2 * screenDensity);

		// x is the track center, RADIO_PADDING plus half the icon from the right edge for
		// left-aligned scales and from the left edge otherwise.
		float x = ic_Width / 2 + padding;

		// the radio sits on the side opposite to the scale
		if (this.alignmentOfScale == ALIGN_LEFT) {
			x = scaleWidth - x;
		}

		canvas.drawLine(x, ic_Height / 2 + padding, x, scaleHeight - ic_Height / 2 - padding, paint);

		// The knob moves linearly with the ribbon position over the track: height 1000, icon 40
		// and padding 32 give 896 px of travel, so a pointer halfway along the ribbon puts the
		// knob top at 32 + 448 = 480.
		float y = padding + (scaleHeight - ic_Height - 2 * padding) * getCurrPointerValue() / ribbonHeight;
		float px = 0;
		if (this.alignmentOfScale == ALIGN_LEFT) {
			px = getWidth() - ic_Width - padding;
		} else {
			px = padding;
		}

		paint.setColor(Color.WHITE);

		canvas.drawBitmap(scaleRadioBitmap, px, y, paint);

		return;
	}

	/** upper padding for the scalePointer location on scale - a fudge factor */
	public static final int POINTER_UPPER_PADDING_DP = 12;

	/** requests a redraw of the scale */
	private void drawScaleView() {
		invalidate();
	}

	private void drawScale(Canvas canvas) {

		boolean highlightStickyValue = false;

		if (getCurrPointerValue() == -1) {
			return; // not initiated
		}

		// Each scale value is placed relative to the current distance, and values beyond the
		// visible half height are skipped.
		for (int i = 0; i < mScaleCalc.getScaleValuesCount(); i++) {

			float scaleValue = mScaleCalc.getScaleValue(i);

			float realDeltaScaleLine = getLinearDeltaForScaleValue(scaleValue);

			if (!inRange(realDeltaScaleLine))
				continue;
			else
				realDeltaScaleLine = getRealDeltaInPixels(realDeltaScaleLine);

			// visual sticky effect when close
			boolean visualCapture = mStickyValues.isCloseEnoughToScaleValue(getCurrFocusDistance(), i);

			// visualCapture only tints the tick; captureFlag, an exact match, decides the pointer
			// image below.
			boolean captureFlag = mScaleCalc.equalToStickyValue(getCurrFocusDistance(), i);

			drawOneScale(canvas, realDeltaScaleLine, mScaleCalc.getNominalScaleValue(i), visualCapture);

			if (captureFlag)
				highlightStickyValue = true;

		}

		// The infinity tick exists only when the far end is infinite (minOffset 0); -1 tells
		// drawOneScale to print the symbol.
		if (minOffset == 0) {
			float realDeltaInf = getLinearDeltaForInfinity();

			if (inRange(realDeltaInf)) {
				drawOneScale(canvas, getRealDeltaInPixels(realDeltaInf), -1, false);
			}
		}

		// On a sticky value the editable pointer shows the minus image and elsewhere the plus
		// image, matching processsEditStickyValue erasing or adding at the current distance; a
		// non-editable pointer keeps the plain image.
		if (highlightStickyValue) {

			if (this.alignmentOfScale == ALIGN_LEFT) {
				if (need4EditableList)
					pointer.setImageResource(R.drawable.scale_pointer_left_minus);
				else
					pointer.setImageResource(R.drawable.scale_pointer_left);
			} else {
				if (need4EditableList)
					pointer.setImageResource(R.drawable.scale_pointer_right_minus);
				else
					pointer.setImageResource(R.drawable.scale_pointer_right);
			}
		} else {
			if (this.alignmentOfScale == ALIGN_LEFT) {
				if (need4EditableList)
					pointer.setImageResource(R.drawable.scale_pointer_left_plus);
				else
					pointer.setImageResource(R.drawable.scale_pointer_left);
			} else {
				if (need4EditableList)
					pointer.setImageResource(R.drawable.scale_pointer_right_plus);
				else
					pointer.setImageResource(R.drawable.scale_pointer_right);
			}
		}

	} // drawScale(Canvas canvas)

	/**
	 * draw one stripe of the scale
	 */
	private void drawOneScale(Canvas canvas, float fromStart, float scaleValue, boolean capturedMomentarily) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		float textSize = context.getResources().getDimension(R.dimen.extra_large_size);

		// The baseline moves down by a third of the text size so the digits sit roughly centered
		// on the tick line.
		float yr = textSize / 3;

		paint.setTextSize(textSize);
		
		int color = context.getResources().getColor(R.color.calderixOneScaleColor);
		
		if (capturedMomentarily) {
			color = context.getResources().getColor(R.color.calderixOneScaleCapturedColor);
		}

		paint.setColor(color);

		float DPedStrokeWidth = scaleStrokeWidthDP * screenDensity;

		if (roundKnob) {
			// Reads angleGlobal left by the getRealDeltaInPixels call for this tick, thinning
			// ticks toward the edge of a round knob.
			DPedStrokeWidth = (float) (DPedStrokeWidth * Math.cos(angleGlobal));
		}

		// Never thinner than 1 px.
		paint.setStrokeWidth(DPedStrokeWidth < 1 ? 1 : DPedStrokeWidth);

		int lineOffsetDP4Offset = (int) (lineOffsetDP * screenDensity);
		int lineLength = (int) (lineLengthDP * screenDensity);

		int shiftToValue = (int) ((lineOffsetDP + lineLengthDP + digitsOffsetDP) * screenDensity);

		// For right alignment the tick ends lineOffsetDP from the right edge and the text starts
		// 98 dp from it at the default sizes (24 + 16 + 8 + 50).
		if (this.alignmentOfScale == ALIGN_RIGHT) {
			lineOffsetDP4Offset = scaleWidth - lineOffsetDP4Offset - lineLength;
			shiftToValue = (int) ((scaleWidth - ((lineOffsetDP + lineLengthDP + digitsOffsetDP + 50) * screenDensity)));
		}

		canvas.drawLine(lineOffsetDP4Offset, scaleHeight / 2 + fromStart, lineOffsetDP4Offset + lineLength, scaleHeight / 2 + fromStart, paint);

		// Inf
		if (scaleValue == -1) {
			canvas.drawText(context.getResources().getString(R.string.infinity_symbol), shiftToValue, scaleHeight / 2 + fromStart + yr, paint);
			return;
		}

		// At most one decimal and no trailing zero: 2.0 prints as 2, 1.5 as 1.5.
		DecimalFormat decimalFormat = new DecimalFormat("####.#");

		String textSrt = decimalFormat.format(scaleValue);

		canvas.drawText(textSrt, shiftToValue, scaleHeight / 2 + fromStart + yr, paint);

		return;
	}

	/**
	 * offset from the current position to the given scale value
	 */
	public synchronized float getLinearDeltaForScaleValue(float scaleValue) {
		// Result is in scale-offset units, not pixels; multiply by rotationPitch or pass it to
		// getRealDeltaInPixels for screen distance.
		return mScaleCalc.calculateScaleOffset(scaleValue, minFocusDistance, focalLength)
				- mScaleCalc.calculateScaleOffset(getCurrFocusDistance(), minFocusDistance, focalLength);
	}

	/**
	 * offset from the current position to infinity
	 */
	public float getLinearDeltaForInfinity() {
		// Infinity's offset is taken as 0, the value minOffset gets for an infinite far end.
		return 0 - mScaleCalc.calculateScaleOffset(getCurrFocusDistance(), minFocusDistance, focalLength);
	}

	public float getRealDeltaInPixels(float linearDeltaFromCurrentPoint) {
		if (roundKnob == false) {
			// Flat scale: linear, so 0.01 units at pitch 10000 is 100 px.
			return linearDeltaFromCurrentPoint * rotationPitch;
		}

		else { // round: deal with angles
			// Round knob: the linear distance becomes an arc on a circle whose radius is half the
			// view height, projected onto the screen; height 600 and 150 px of arc give 0.5 rad,
			// sin 0.479, so about 144 px.
			angleGlobal = Math.abs(linearDeltaFromCurrentPoint * rotationPitch) / (scaleHeight / 2);
			float sinValue = (float) (Math.sin(angleGlobal) * (scaleHeight / 2));

			if (linearDeltaFromCurrentPoint < 0)
				return -sinValue;
			else
				return sinValue;
		}
	}

	/**
	 * whether the offset falls within the visible part of the scale
	 */
	public boolean inRange(float linearDeltaFromCurrentPoint) {

		if (roundKnob == false) {
			// Visible while the tick lies strictly within half the view height of the midline;
			// scaleHeight / 2 is integer division.
			return (Math.abs(linearDeltaFromCurrentPoint * rotationPitch) < (scaleHeight / 2));
		} else { // round: deal with angles
			// For height 600 the round limit is 300 times pi/2, about 471 px of arc.
			float diff = Math.abs(linearDeltaFromCurrentPoint * rotationPitch);
			return diff < (scaleHeight / 2) * Math.PI / 2; // visible while the angle stays under 90 degrees
		}
	}

	private void scrollCoordinates(GestureData gestureData) {
		scrollCoordinates(gestureData.deltaY);
	}

	private void scrollCoordinates(float deltaY) {

		// Checking before the move keeps a snapped pointer stuck until a step larger than the
		// capture threshold arrives; the host calculation still runs.
		if (checkIfCapture(deltaY)) {
			if (need4immediateCalculationAfterPointerMoved) {
				calculationsHost.immediateCalculationAfterPointerMoved();
			}
			return;
		}

		if (deltaY != 0)
			setCurrPointValue(this.getCurrPointerValue() + deltaY);

		// Checked again after the move so a step landing near a sticky value snaps within the same
		// event.
		checkIfCapture(deltaY);

		if (need4immediateCalculationAfterPointerMoved) {
			calculationsHost.immediateCalculationAfterPointerMoved();
		}

	}

	/**
	 * @return - true if the sticky function has been invoked
	 */
	private boolean checkIfCapture(float consideredDeltaY) {

		// do the 'sticky' visual effect:
		if (mStickyValues.proximity(getCurrFocusDistance())) {
			if (mStickyValues.isCloseEnoughToBeCaptured(getCurrFocusDistance())) {

				// The step must be small: the threshold is hardness times 20 times density, so
				// hardness 0.25 at density 2 gives 10 px, where a 9 px step snaps and an 11 px
				// step passes through.
				boolean canStuckToSticky = Math.abs(consideredDeltaY) < (mStickyValues.getStickyHardnessFactor() * 20 * screenDensity);

				if (canStuckToSticky) {
					// sticky effect now:
					if ((Math.abs(mStickyValues.getProximityValue() - getCurrFocusDistance()) > 0.002)) {
						// Vibrates only when the pointer actually jumps, more than 0.002 from the
						// value, and was not already stuck, so resting on a value stays quiet.
						if (capturedAndStuck == false)
							notifyStickyCaptured();
					}

					// Snapping moves the pointer to the sticky value's ribbon position, which also
					// posts a move message.
					setCurrPointValue((mScaleCalc.calculateScaleOffset(mStickyValues.getProximityValue(), minFocusDistance,
							focalLength) - minOffset)
							* rotationPitch);

					// auto scroll took it so we want to pack it up
					if (autoScrollOn == true)
						stopAutoVerticalScroll();

					capturedAndStuck = true;

					return true;
				} else {
					capturedAndStuck = false;
				}
			}
		}

		// Every path that did not snap clears the stuck state.
		capturedAndStuck = false;
		return false;
	}

	private void notifyStickyCaptured() {
		mVibrationManager.doVibrate(50);
	}

	private void notifyKeepScrolling() {
		// Called on each in-range position update, so dragging gives a pulse per step.
		mVibrationManager.doVibrate();
	}

	private void notifyOverscrollingUp() {
		mVibrationManager.doTemperedVibrate(25);
	}

	private void notifyOverscrollingDown() {
		mVibrationManager.doTemperedVibrate(25);
	}

	private VibrationManager mVibrationManager;

	private GestureDetector theGestureDetector;

	// params methods ---
	public float getFocalLength() {
		return focalLength;
	}

	/**
	 * Only the field changes: offsets and pitch computed in the constructor and onSizeChanged keep
	 * their values, while later offset calls receive the new focal length.
	 */
	public void setFocalLength(float newValue) {
		focalLength = newValue;
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color) {
		mUnderlayView.setBackColor(color);
		invalidate();
	}

	public float getFullScreenRollover() {
		return fullScreenRollover;
	}

	/**
	 * ribbonHeight is derived from this only in onSizeChanged, so the new value applies after the
	 * next size change.
	 */
	public void setFullScreenRollover(float fullScreenRollover) {
		this.fullScreenRollover = fullScreenRollover;
		invalidate();
	}

	public void setNeed4SecondaryScale(boolean need4SecondaryScale) {
		mUnderlayView.setNeed4SecondaryScale(need4SecondaryScale);
		invalidate();
	}

	public void setStickyHardnessFactor(float stickyHardnessFactor) {
		// Scales the capture threshold that checkIfCapture compares each step against.
		mStickyValues.setStickyHardnessFactor(stickyHardnessFactor);
	}

	public int getScalePointerOffsetDP() {
		return scalePointerOffsetDP;
	}

	/**
	 * The pointer padding is set from this only in the constructor, so later changes leave the
	 * pointer in place; drawAuxiliaryRange reads it on each draw.
	 */
	public void setScalePointerOffsetDP(int scalePointerOffsetDP) {
		this.scalePointerOffsetDP = scalePointerOffsetDP;
	}

	public int getLineOffsetDP() {
		return lineOffsetDP;
	}

	/**
	 * Read by drawOneScale for every tick, so it takes effect on the next redraw; no invalidate is
	 * issued here.
	 */
	public void setLineOffsetDP(int lineOffset) {
		this.lineOffsetDP = lineOffset;
	}

	public int getLineLengthDP() {
		return lineLengthDP;
	}

	public void setLineLengthDP(int lineLength) {
		this.lineLengthDP = lineLength;
	}

	public int getDigitsOffsetDP() {
		return digitsOffsetDP;
	}

	public void setDigitsOffsetDP(int digitsOffsetDP) {
		this.digitsOffsetDP = digitsOffsetDP;
	}

	public boolean isNeed4EditableList() {
		return need4EditableList;
	}

	public void setNeed4EditableList(boolean need4EditableList) {
		if (this.need4EditableList != need4EditableList)
			this.need4EditableList = need4EditableList;

		// Editable pointer: while the host reports the item as never clicked, either kind of click
		// shows host message 7701 and stops; after that the global preference picks whether a long
		// click or a plain click edits, so only one of them does.
		if (need4EditableList) {
			pointer.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (messageWindowHost.getNeverClickedYellowTriangle()) {
						messageWindowHost.generalMessageWindow(7701);
						return true;
					}

					if (Global.global_pref_long_click_edit_sticky) {
						processsEditStickyValue();
						invalidate();
						return true;
					}

					// Consumed even when nothing is edited, so a long click never also fires the
					// plain click.
					return true;
				}
			}); // onLongClick

			pointer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (messageWindowHost.getNeverClickedYellowTriangle()) {
						messageWindowHost.generalMessageWindow(7701);
						return;
					}

					if (Global.global_pref_long_click_edit_sticky == false) {
						processsEditStickyValue();
						invalidate();
					}
				}
			});

		} else {
			// Non-editable: long clicks are left unhandled and plain clicks do nothing.
			pointer.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false; // not handled
				}
			});

			pointer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		invalidate();
	}

	public void processsEditStickyValue() {
		// An exact sticky match is erased, after a confirmation dialog when the prompt preference
		// is set; otherwise the truncated distance is offered as a new sticky value.
		if (mScaleCalc.isStickyValue(getCurrFocusDistance())) { // want to delete the value
			if (Global.global_pref_prompt_when_editing) {
				new AlertDialog.Builder(context, R.style.MyDialog)
						.setTitle(context.getString(R.string.erase_sticky_header))
						.setMessage(context.getString(R.string.this_will_erase_sticky) + (int) getCurrFocusDistance() + " " + context.getString(R.string.mm))
						.setNegativeButton(context.getString(R.string.cancel_option), null)
						.setPositiveButton(context.getString(R.string.ok_option), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The index is looked up when OK is pressed, from the distance at
								// that moment.
								int index = mScaleCalc.whichStickyValue(getCurrFocusDistance());

								mScaleCalc.eraseStickyValue(index);

								self.invalidate();
							}
						}).show();
			} else {
				int index = mScaleCalc.whichStickyValue(getCurrFocusDistance());

				mScaleCalc.eraseStickyValue(index);

				self.invalidate();
			}
		} // sticky value, wanted to remove the sticky value

		else { // add new ticked to the wheel
			
			if (((int) getCurrFocusDistance()) == 14 ) {
				Log.d("","");
			}
			
			// The lookup uses the truncated distance, so at 14.7 it searches for 14.
			if (mScaleCalc.indexOf((int) getCurrFocusDistance()) != -1) {
				new AlertDialog.Builder(context, R.style.MyDialog)
						.setTitle(context.getString(R.string.there_is_already))
						.setMessage(context.getString(R.string.there_is_sticky_text) + (int) getCurrFocusDistance() +context.getString(R.string.mm_on_wheel)).setPositiveButton(context.getString(R.string.ok_option), null)
						.show();
			} else if (mScaleCalc.isRoomForNewValue() == false) { // Current array size is already at limits
				new AlertDialog.Builder(context, R.style.MyDialog).setTitle(context.getString(R.string.no_room_title))
						.setMessage(context.getString(R.string.maximum_naumber_of_sticky))
						.setPositiveButton(context.getString(R.string.ok_option), null).show();
			} else { 

				if (Global.global_pref_prompt_when_editing) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.MyDialog);

					dialogBuilder.setTitle(context.getString(R.string.add_new_sticky_title));
					dialogBuilder.setMessage(context.getString(R.string.this_will_add_new_sticky) + (int) getCurrFocusDistance() + context.getString(R.string.on_the_wheel));
					dialogBuilder.setNegativeButton(context.getString(R.string.cancel_option), null);
					
					dialogBuilder.setPositiveButton(context.getString(R.string.ok_option), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// The returned index picks the insertion point: -1 inserts at the
							// front, the last index appends, and any other index inserts right
							// after it; the value stored is the truncated distance.
							int insertionIndex = mScaleCalc.firstLesserElement(getCurrFocusDistance());	
							if (insertionIndex == -1) {
								mScaleCalc.addElement(0, (int) getCurrFocusDistance());
							} else if (insertionIndex == mScaleCalc.getScaleValuesCount() -1) {
								mScaleCalc.addElement((int) getCurrFocusDistance());
							} else {
								mScaleCalc.addElement(insertionIndex + 1, (int) getCurrFocusDistance());
							}

							self.invalidate();

						} // public void onClick(DialogInterface dialog, int which) {
					} // new DialogInterface
					); // .setPositiveButton (

					dialogBuilder.show();
				} else {
					// Same insertion as the dialog branch, applied at once without asking.
					int insertionIndex = mScaleCalc.firstLesserElement(getCurrFocusDistance());
					
					if (insertionIndex == -1) {
						mScaleCalc.addElement(0, (int) getCurrFocusDistance());
					} else if (insertionIndex == mScaleCalc.getScaleValuesCount() -1) {
						mScaleCalc.addElement((int) getCurrFocusDistance());
					} else {
						mScaleCalc.addElement(insertionIndex + 1, (int) getCurrFocusDistance());
					}
					self.invalidate();
				}

			} // add element to the list - some more checks
		} // add new ticked to the wheel
	}

	public boolean isNeed4AuxiliaryRangeDisplay() {
		return need4AuxiliaryRangeDisplay;
	}

	public void setNeed4AuxiliaryRangeDisplay(boolean need4AuxiliaryRangeDisplay) {
		// Read in onDraw; no redraw is requested here.
		this.need4AuxiliaryRangeDisplay = need4AuxiliaryRangeDisplay;
	}

	/**
	 * Stored only; drawAuxiliaryRange clamps or replaces them when drawing.
	 */
	public void setAuxiliaryRange(float lowerUnits, float higherUnits) {
		lowerAuxRangeLimit = lowerUnits;
		higherAuxRangeLimit = higherUnits;
	}

	public void setNeed4immediateCalculationAfterPointerMoved(boolean value) {
		need4immediateCalculationAfterPointerMoved = value;
	}

	public void setAlternativeArray(ArrayList<Float> newArray) {
		mScaleCalc.setAlternativeArray(newArray);
	}

	public void disableAlternativeMode() {
		mScaleCalc.disableAlternativeMode();
	}

	public void enableAlternativeMode(float value) {
		mScaleCalc.enableAlternativeMode(value);
	}

	public void initiateDisabledAlternativeMode() {
		mScaleCalc.initiateDisabledAlternativeMode();
	}

	// ---

	public static final float STICKY_STRENGTH_STANDARD = 0.25f;

	/**
	 * Used as hardness factors, STICKY_STRENGTH_STANDARD and this give capture thresholds of 5 and
	 * 2.4 px per unit of density, so 10 and 4.8 px at density 2.
	 */
	public static final float STICKY_STRENGTH_WEAK = 0.12f;

	// --- Notifications/callbacks:

	Handler callBacksHandler;

	Handler scaleDrawHandler;

	Handler autoVerticalScrollHandler;

	Runnable drawScaleViewRunnable = new Runnable() {
		@Override
		public void run() {
			drawScaleView();
		}
	};

	Runnable sendMoveMessage = new Runnable() {
		@Override
		public void run() {
			// Posted only from setCurrPointValue, and only while a listener is set.
			onScaleMovedListener.onScaleMoved(self, getCurrFocusDistance());
		}
	};

	Runnable sendStartedMoveMessage = new Runnable() {
		@Override
		public void run() {
			if (onScaleMovedListener != null)
				onScaleMovedListener.onScaleStartedMove(self);

		}
	};

	Runnable sendFinishedMoveMessage = new Runnable() {
		@Override
		public void run() {
			if (onScaleMovedListener != null)
				onScaleMovedListener.onScaleFinishedMove(self);
		}
	};

	Runnable fireNoMoveDetected = new Runnable() {
		@Override
		public void run() {
			// Runs one second after the last type 1 gesture unless another one reschedules it.
			indicateFinishScrolling();
		}
	};

	Runnable autoVerticalScrollWorkingCycle = new Runnable() {
		@Override
		public void run() {
			// A zero speed ends the loop without posting another cycle.
			if (autoScrollVerticalSpeed != 0) {
				scrollCoordinates(autoScrollVerticalSpeed);

				autoScrollVerticalSpeed = slowerSpeed(autoScrollVerticalSpeed, FRICTION_BRAKE_PITCH / screenDensity);

				drawScaleView();

				// Once friction reaches zero the scroll is announced as finished; the cycle posted
				// below then finds speed 0 and stops.
				if (autoScrollVerticalSpeed == 0)
					stopAutoVerticalScroll();

				int delay = 100;

				try {
					// Faster scrolling runs more often: speed 20 gives 5 ms, raised to the 10 ms
					// floor, and speed 4 gives 25 ms. Below 1 px the int cast is 0, the division
					// throws, and the 100 ms default stays.
					delay = 100 / Math.abs((int) autoScrollVerticalSpeed);
				} catch (java.lang.ArithmeticException e) {
				}

				if (delay < 10)
					delay = 10;
				else if (delay > 100)
					delay = 100;

				autoVerticalScrollHandler.postDelayed(autoVerticalScrollWorkingCycle, delay);
			}

		}
	}; // Runnable autoVerticalScrollWorkingCycle

	public float getScaleStrokeWidthDP() {
		return scaleStrokeWidthDP;
	}

	public void setScaleStrokeWidthDP(float scaleStrokeWidth) {
		this.scaleStrokeWidthDP = scaleStrokeWidth;
	}

	public boolean isNeed4MainUIadjustmentWhenReady() {
		return need4MainUIadjustmentWhenReady;
	}

	public void setNeed4MainUIadjustmentWhenReady(boolean need4MainUIadjustmentWhenReady) {
		this.need4MainUIadjustmentWhenReady = need4MainUIadjustmentWhenReady;
	}

	public boolean isNeed4Radio() {
		return need4Radio;
	}

	public void setNeed4Radio(boolean need4Radio) {
		// Read in onDraw and drawAuxiliaryRange; no redraw is requested here.
		this.need4Radio = need4Radio;
	}

	/**
	 * Moves speed toward zero by break_pitch without crossing it: 3 with pitch 2.5 becomes 0.5 and
	 * then 0, and -1 becomes 0.
	 */
	private float slowerSpeed(float speed, float break_pitch) {
		if (speed > 0) {
			speed = speed - break_pitch;
			if (speed < 0)
				speed = 0;
		} else {
			speed = speed + break_pitch;
			if (speed > 0)
				speed = 0;
		}

		return speed;
	}

} // public class CaldeRix extends View
