/*
 * Lays a lens viewfinder over the device camera preview so it shows the field of view of a chosen
 * lens and sensor. update() turns focal length, focus distance and camera body settings into the
 * frame's half-size in preview pixels, relative to the device camera's horizontal angle, may zoom
 * the camera in, then sizes four crop bands, places corner marks and guides, and stores the guide
 * corners as fractions. When the frame is larger than the preview, it pads the preview smaller
 * instead and raises outOfBounds. setAngle (directly or through setCamera and setDefaultAngle) and
 * setPixelWidth/setPixelHeight must run before update does useful work.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Overlay {


	private static final int OVERLAY_CORNER_LINE = 1;
	private static final int OVERLAY_CORNER_LINE_W = 4;
	private static final int OVERLAY_CORNER_WIDTH = 4;
	private static final int OVERLAY_CORNER_WIDTH_W = 12;
	public static final String TAG = "Overlay";
	public float Xscale;
	public float Yscale;
	/**
	 * Device camera horizontal view angle in radians, set by setAngle; isGreaterAngle compares
	 * against it and getHorViewAngle returns it in degrees.
	 */
	double indeviceHorViewAngle ;
	private double indeviceAspectRatio;
	/**
	 * Gap between the preview edge and the lens frame, in pixels: half the preview size minus the
	 * frame half-size; negative when the frame is larger than the preview.
	 */
	int Hshift;
	int Vshift;
	private int HshiftFrameGuide;
	private int VshiftFrameGuide;
	/**
	 * Tightest preview-to-frame ratio found by update; at 1 or more the whole frame fits in the
	 * preview.
	 */
	private float indexScale;
	private FrameLayout previewWithOverlaysView;
	private Context mContext;
	public float limited_view_focal_length;
	private View leftCrop;
	private View rightCrop;
	private View upperCrop;
	private View bottomCrop;

	private int sideMarg;
	private int upperMarg;

	private int cropAreaDrawableResourceID;
	private View camPreView;
	private View camPreViewCallbackImage;
	private RelativeLayout limitedViewGroup;
	private ImageView leftGuide;
	private ImageView rightGuide;
	private ImageView upperGuide;
	private ImageView bottomGuide;

	public float guideIndexX;
	public float guideIndexY;
	/**
	 * Divides the frame size in update, so a value of 2 halves the frame on screen and halves
	 * limited_view_focal_length.
	 */
	private double boosterCoeff;

	/**
	 * Preview size in pixels from setPixelWidth and setPixelHeight; every position and scale in
	 * update is derived from these.
	 */
	public int pixelWidth;
	public int pixelHeight;
	/**
	 * Frame guide corners as fractions: of the preview when the frame fits, of the shown frame
	 * when it does not.
	 */
	private float topLeftGuideXIndex;
	private float topLeftGuideYIndex;
	private float bottomRightGuideXIndex;
	private float bottomRightGuideYIndex;

	public Overlay(Context context, FrameLayout view) {
		mContext = context;

		RelativeLayout overlayView = ((RelativeLayout) view.findViewById(R.id.overlay_view));

		cropAreaDrawableResourceID = R.drawable.rect_60_trasparent;

		previewWithOverlaysView = view;
		camPreView = previewWithOverlaysView.findViewById(R.id.camera_preview);
		camPreViewCallbackImage = previewWithOverlaysView.findViewById(R.id.camera_preview_callback_image);
		limitedViewFocalLength_tv = (TextView) previewWithOverlaysView.findViewById(R.id.limited_view_focal_length_tv);
		limitedViewGroup = (RelativeLayout) previewWithOverlaysView.findViewById(R.id.limited_view_group);

		topLeftViewMark = overlayView.findViewById(R.id.topLeftMark);
		bottomLeftViewMark = overlayView.findViewById(R.id.bottomLeftMark);
		topRightViewMark = overlayView.findViewById(R.id.topRightMark);
		bottomRightViewMark = overlayView.findViewById(R.id.bottomRightMark);

		leftCrop = overlayView.findViewById(R.id.leftCrop);
		rightCrop = overlayView.findViewById(R.id.rightCrop);
		upperCrop = overlayView.findViewById(R.id.upperCrop);
		bottomCrop = overlayView.findViewById(R.id.bottomCrop);
		((ImageView) upperCrop).setImageResource(cropAreaDrawableResourceID);
		((ImageView) bottomCrop).setImageResource(cropAreaDrawableResourceID);
		((ImageView) leftCrop).setImageResource(cropAreaDrawableResourceID);
		((ImageView) rightCrop).setImageResource(cropAreaDrawableResourceID);

		leftGuide = (ImageView) overlayView.findViewById(R.id.LeftGuide);
		rightGuide = (ImageView) overlayView.findViewById(R.id.RightGuide);
		upperGuide = (ImageView) overlayView.findViewById(R.id.UpperGuide);
		bottomGuide = (ImageView) overlayView.findViewById(R.id.BottomGuide);

		// A value of 1 leaves the frame size unscaled.
		boosterCoeff = 1;
		pixelWidth = 0;

		// setCamera reads the default angle only once this flag is true.
		qNeedToGetDefaultAngle = false;

		need4FramesGuides = true;
		need4LimitedViewFocalLength = true;
	}

	public boolean isNeed4FramesGuides() {
		return need4FramesGuides;
	}

	public void setNeed4FramesGuides(boolean need4FramesGuides) {
		this.need4FramesGuides = need4FramesGuides;
	}

	public boolean isNeed4LimitedViewFocalLength() {
		return need4LimitedViewFocalLength;
	}

	public void setNeed4LimitedViewFocalLength(boolean need4LimitedViewFocalLength) {
		this.need4LimitedViewFocalLength = need4LimitedViewFocalLength;
	}

	public Camera mCamera;
	private View topLeftViewMark;
	private View bottomLeftViewMark;
	private View topRightViewMark;
	private View bottomRightViewMark;
	/**
	 * When true, the next setCamera whose camera answers reads its default angle and clears the
	 * flag.
	 */
	boolean qNeedToGetDefaultAngle;

	private boolean need4FramesGuides;
	private boolean need4LimitedViewFocalLength;

	/**
	 * Returns the horizontal view angle as Camera.Parameters reports it, in degrees, or 1 when
	 * there is no camera or its parameters cannot be read.
	 */
	public double getInDeviceHorAngleRads() {

		if( mCamera == null ) {
			return 1;
		}

		Camera.Parameters params;
		try {
			params = mCamera.getParameters();
		} catch (Exception e) {
			Utils.snackBarLong( "Error: Overlay: cannot get parameters from camera" );
			return 1.0;
		}

		return params.getHorizontalViewAngle();
	}
	
	/**
	 * The camera is stored even if the probe below fails; the flag then stays raised, so a later
	 * call retries reading the default angle.
	 */
	public void setCamera(Camera camera) {
        this.mCamera = camera;

		if( mCamera == null ) {
			return;
		}

        // make sure the camera still answers before using it
		try {
			mCamera.getParameters();
		} catch (Exception e) {
			Utils.snackBarLong( "Error: Overlay: cannot get parameters from camera" );
			return;
		}

		if( qNeedToGetDefaultAngle ) {
			setDefaultAngle();
			qNeedToGetDefaultAngle = false;
		}
	}

	/**
	 * With no camera, the call fails inside the try and only the snackbar is shown.
	 */
	public void setDefaultAngle() {

		Camera.Parameters params;
		try {
			params = mCamera.getParameters();
		} catch (Exception e) {
			Utils.snackBarLong( "Error: setDefaultAngle(): cannot get parameters from camera " + e.getLocalizedMessage() );
			return;
		}

		float defaultHorizontalAngle = params.getHorizontalViewAngle();
		setAngle(defaultHorizontalAngle);
	}

	TextView limitedViewFocalLength_tv;

	public float visiblePreviewScale = 1;	// when this <1 we have to large focal lens and our view limited mainly by camera display and preview

	/**
	 * Reset to 1 by update and rewritten by setHorizontalCropArea to the share of the half-height
	 * left uncovered.
	 */
	public float croppedPreviewScale = 1;

	private boolean checkingForCamera = false;
	/**
	 * Warns if there is still no camera, then after 2000 ms, on a Handler bound to the running
	 * thread's looper, clears checkingForCamera through releaseCheckingForCamera.
	 */
	Runnable checkingCameraRun = new Runnable() {
		@Override
		public void run() {
			if( mCamera == null ) {
				Utils.snackBarLong( "The camera is stuck. Please restart the app." );
			}

			Handler handler = new Handler();

			handler.postDelayed( releaseCheckingForCamera, 2000 );
		}
	};

	Runnable releaseCheckingForCamera = new Runnable() {
		@Override
		public void run() {
			checkingForCamera = false;
		}
	};

	/**
	 * True after the last update found the frame larger than the preview.
	 */
	public boolean isOutOfBounds() {
		return  outOfBounds;
	}
	private boolean outOfBounds = false;


	/**
	 * Recomputes the whole overlay for a lens of aFocalLength mm focused at the application's
	 * distance. The scales and outOfBounds are reset before the early returns, so they change even
	 * when no view does.
	 */
	public void update(double aFocalLength, double sensorHalfWidth_mm, double digMultiplier, boolean DoubleSquizzed) {

		Application.overlayDebugString = new StringBuffer();


		visiblePreviewScale = 1;
		croppedPreviewScale = 1;
		outOfBounds = false;

		float anamorphicCoeff = FullscreenActivity.theCameraBody.getAnamorphicCoeff();

		float aWindowWidth  = FullscreenActivity.theCameraBody.getSensorAspectRatio();
		float Format_w_Adapter = FullscreenActivity.theCameraBody.getWorkingWideAdapterLensFactor();



		// A sensor aspect ratio below 1, such as 0 when unset, stops here.
		if( aWindowWidth < 1 ) {
			return;
		}

		// Zero until setAngle runs; every size below divides by it.
		if(this.indeviceHalfHorizAngleTan == 0)
		{
			return;
		}

		// Holds the reciprocal of the distance in millimetres.
		double DistanceToObjecInMeters = 1.0f / (1000.0f *Application.getDistanceToObjecInMeters());

		// Builds the half-angle tangent as sensorHalfWidth_mm times (1/f − 1/D); the result is
		// only appended to the debug string.
		double alternativeHSizeOfObject =
				(pixelWidth/2) *
						(sensorHalfWidth_mm * (1.0/aFocalLength -DistanceToObjecInMeters)) *
						Format_w_Adapter *anamorphicCoeff /
						indeviceHalfHorizAngleTan * boosterCoeff  ;

		Application.overlayDebugString.append("alternativeHSizeOfObject" +
				alternativeHSizeOfObject );

		//======= limited view area ===================================
		double distanceToObjectInMm = Application.getDistanceToObjecInMeters() * 1000.0f;
		// distanceInFocalLengths * aFocalLength / (distanceInFocalLengths − 1) equals D·f/(D − f),
		// the lens-to-sensor distance of a thin lens focused at D. Example: f 50 mm and D 2000 mm
		// give 40, then 2000 / 39 = 51.3 mm, so a 12 mm half sensor gives a tangent of 0.234.
		double distanceInFocalLengths = distanceToObjectInMm / aFocalLength;
		// tangent of the half angle seen by the real lens focused at that distance
		double limited_view_half_angle = sensorHalfWidth_mm /
				( distanceInFocalLengths * aFocalLength / ( distanceInFocalLengths - 1.0 ) );

		Application.overlayDebugString.append(
				" //DistanceToObjecInMeters= "
				+Application.getDistanceToObjecInMeters()
				+"/ aFocalLength= "+ aFocalLength
		        +" / aFocalLength= "+ aFocalLength
				+" / halfAngleOfRealCamera= "+ Math.atan(limited_view_half_angle)*180/3.1415926  );

		// Frame half-width in preview pixels: the lens tangent over the device tangent, times half
		// the preview width. Example: tangent 0.234, device tangent 0.5, width 1920 and other
		// factors 1 give 449 px, so Hshift later becomes 960 − 449 = 510.
		double HSizeOfObject = pixelWidth * limited_view_half_angle *Format_w_Adapter/
				(boosterCoeff *
						2.0 *
						indeviceHalfHorizAngleTan
				) *anamorphicCoeff;


		Application.overlayDebugString.append(
				"/ pixelWidth= "
						+pixelWidth
				  +  "/ indeviceHalfHorizAngleTan= "
				+ indeviceHalfHorizAngleTan
				+ " / HSizeOfObject= "+ HSizeOfObject
				+ " / sensorHalfWidth= "+ FullscreenActivity.theCameraBody.sensorHalfWidth );

		// focal length that the device camera can still show
		limited_view_focal_length = (int)
				(((float) (sensorHalfWidth_mm * Format_w_Adapter /
						(boosterCoeff*indeviceHalfHorizAngleTan)))*anamorphicCoeff);

		// Dividing by anamorphicCoeff here and multiplying back on the next line makes
		// VSizeOfObjectSqueezed equal HSizeOfObject / aWindowWidth.
		double VSizeOfObject = HSizeOfObject /
				aWindowWidth/anamorphicCoeff;

		double VSizeOfObjectSqueezed = VSizeOfObject *anamorphicCoeff;

		//field of view guides

		float frameAspectRatio = FullscreenActivity.theCameraBody.getEffectiveFrameGuideAspectRatio();

		// -1 means no separate guide ratio, so the guide takes the sensor shape and both indexes
		// end up 1.
		if( frameAspectRatio == -1f ) {
			frameAspectRatio = aWindowWidth;
		}

		// HSizeOfObject / VSizeOfObjectSqueezed is the sensor ratio. A narrower guide keeps full
		// height and divides its width by guideIndexX, e.g. 1.78 / 1.33 = 1.34; otherwise it keeps
		// full width and divides its height by frameAspectRatio / aWindowWidth.
		if( HSizeOfObject / VSizeOfObjectSqueezed > frameAspectRatio ) {
			guideIndexY = 1;
			guideIndexX = (float) (HSizeOfObject / (VSizeOfObjectSqueezed * frameAspectRatio));
		} else {
			guideIndexY = (float) (VSizeOfObjectSqueezed / (HSizeOfObject / frameAspectRatio));
			guideIndexX = 1;
		}


		// A preview narrower than the frame ratio is limited by width, otherwise by height; a
		// scale above 1 means the frame is smaller than the preview on that side.
		float previewAspectRatio = ((float) pixelWidth) / pixelHeight;

		if (FullscreenActivity.preview != null
				&& FullscreenActivity.preview.getIsZoomSupported()) {

			float scale = 1;

			if( previewAspectRatio < aWindowWidth ) {
				scale = pixelWidth / (float) (HSizeOfObject * 2);
			} else {
				scale = pixelHeight /(float) (VSizeOfObjectSqueezed * 2) ;
			}

			if(scale>1) {
				float ratioReached = 0;
				// Starts at the last ratio, so when no ratio reaches the scale the camera goes to
				// its largest zoom.
				int zoomIndex = FullscreenActivity.preview.getZoom_ratios().size() - 1;

				// pick the largest zoom ratio that still stays below the needed scale
				for (int i = 0; i < FullscreenActivity.preview.getZoom_ratios().size(); i++) {
					if (FullscreenActivity.preview.getZoom_ratios().get(i) / 100f >= scale) {
						zoomIndex = i;
						ratioReached = 1;
						break;
					}
				}

				// Steps back from the first ratio at or above the scale, so the frame still fits
				// in the preview after zooming.
				if( ratioReached != 0 ) {
					zoomIndex = zeroOrMore( zoomIndex - 1 );
				}
				zoomTo(zoomIndex);

				float addZoomRatio = FullscreenActivity.preview.getZoom_ratios().get(FullscreenActivity.preview.getZoom_factor()) / 100f;
				// After zooming, the real frame covers proportionally more preview pixels.
				// Example: ratios 100, 150, 200 and a scale of 1.8 pick 150, so the sizes grow by
				// 1.5. The ratio is the zoom the camera took: where zoomTo failed, the old one.
				HSizeOfObject *= addZoomRatio;
				VSizeOfObject *= addZoomRatio;
			} else {
				// The frame is at least as large as the preview, so any earlier zoom is dropped.
				zoomTo(0);
			}
		}

		// Recomputed because VSizeOfObject may have grown with the zoom.
		VSizeOfObjectSqueezed = VSizeOfObject * anamorphicCoeff;

		Vshift = (int)(pixelHeight/2 - VSizeOfObject);
		// Guide margins shrink the frame by the guide indexes; Vshift and Hshift use the full
		// frame.
		VshiftFrameGuide = (int)(pixelHeight/2 - VSizeOfObjectSqueezed / guideIndexY);

		Hshift = (int)(pixelWidth/2 - HSizeOfObject);
		HshiftFrameGuide = (int)(pixelWidth/2 - HSizeOfObject / guideIndexX);

		if(aFocalLength==35)
			Log.d("", "");
		// Preview size over frame size per axis; below 1 the frame is larger than the preview on
		// that axis.
		Xscale = pixelWidth/(float)(HSizeOfObject*2)			 ;
		Yscale = pixelHeight/(float)(VSizeOfObject*2);

		// Preview size over guide size per axis; the smaller of the two is kept in guideScaleX.
		float guideScaleX = pixelWidth * guideIndexX / (float)(HSizeOfObject*2);
		float guideScaleY = pixelHeight * guideIndexY / (float)(VSizeOfObjectSqueezed*2);

		if( guideScaleX >  guideScaleY ) {
			guideScaleX = guideScaleY;
		}


		int rect_size;

		// Corner mark width, or 1 while the mark is not yet laid out and reports 0.
		if( topLeftViewMark.getWidth() < 1 ) {
			rect_size = 1;
		} else {
			rect_size = topLeftViewMark.getWidth();
		}

		// indexScale becomes the smaller of Xscale and Yscale, and of the guide scale when guides
		// are shown.
		if( Xscale  >   Yscale  ) {
				indexScale=Yscale;

		}else{
				indexScale=Xscale;
		}

		if( need4FramesGuides && guideScaleX <indexScale ) {
			indexScale = guideScaleX;
		}

		// Everything fits: the preview stays unpadded and the margins are the plain shifts.
		if( indexScale>=1 ) {

				setCameraPreviewSqueezed( 0, 0, aFocalLength );
				setLeftFrameGuide( HshiftFrameGuide, VshiftFrameGuide );
				setRightFrameGuide( HshiftFrameGuide, VshiftFrameGuide );
				FullscreenActivity.setSpecialEffectsMargins( HshiftFrameGuide, VshiftFrameGuide );

				// Fractions of the preview, measured at the middle of the corner mark. Example:
				// shift 510, mark 24 px, width 1920 give 522 / 1920 = 0.27.
				topLeftGuideXIndex = (float) zeroOrMore( HshiftFrameGuide+rect_size/2 ) / pixelWidth;
				topLeftGuideYIndex = (float) zeroOrMore( VshiftFrameGuide+rect_size/2 ) / pixelHeight;
				bottomRightGuideXIndex = (float) zeroOrMore( pixelWidth - HshiftFrameGuide-rect_size/2 ) / pixelWidth;
				bottomRightGuideYIndex = (float) zeroOrMore( pixelHeight - VshiftFrameGuide-rect_size/2 ) / pixelHeight;


				// Crop bands follow the frame guide only when cropping to it is on and guides are
				// visible; otherwise they follow the lens frame.
				if( Global.crop_images_to_frame_guide && FullscreenActivity.theCameraBody.areFrameGuidesVisible() ) {
					setHorizontalCropArea( upperCrop, VshiftFrameGuide );
					setHorizontalCropArea( bottomCrop, VshiftFrameGuide );
					setVerticalCropArea( leftCrop, HshiftFrameGuide );
					setVerticalCropArea( rightCrop, HshiftFrameGuide);
				} else {
					setHorizontalCropArea( upperCrop, Vshift );
					setHorizontalCropArea( bottomCrop, Vshift);
					setVerticalCropArea( leftCrop, Hshift );
					setVerticalCropArea( rightCrop, Hshift );
				}




		} else {
				// The frame is larger than the preview, so every size is scaled down by indexScale
				// to show the whole frame.
				visiblePreviewScale = indexScale;
				outOfBounds = true;
				// When indexScale came from Xscale, showWidth equals pixelWidth / 2 and sideMarg
				// becomes 0.
				int showHeight = (int) (VSizeOfObject * indexScale);
				int showWidth = (int) (HSizeOfObject * indexScale);

				upperMarg = pixelHeight/2 - showHeight ;
				int Frame_upperMarg = (int) ( pixelHeight/2 - showHeight * anamorphicCoeff/ guideIndexY );
				sideMarg = pixelWidth/2 - showWidth;
				int Frame_sideMarg = (int) ( pixelWidth/2 - (showWidth / guideIndexX) );


				// Padding that shrinks the camera image by indexScale per axis. Example: width
				// 1920 at 0.8 gives 960 − 768 = 192 px on each side.
				int padXsqueezed = pixelWidth/2 - (int) (pixelWidth * indexScale/2);
				int padYsqueezed = pixelHeight/2 - (int) (pixelHeight * indexScale/2);

				// upperMarg is assigned above before this call because setCameraPreviewSqueezed
				// reads it to place the label.
				if( DoubleSquizzed ) {
					setCameraPreviewSqueezed( padXsqueezed, padYsqueezed, aFocalLength );
				}

				setLeftFrameGuide( Frame_sideMarg, Frame_upperMarg );
				setRightFrameGuide( Frame_sideMarg, Frame_upperMarg );
				FullscreenActivity.setSpecialEffectsMargins( Frame_sideMarg , Frame_upperMarg );


				float topLeftDivident;
				float topLeftDivisor;
				float bottomRightDivident;
				float bottomRightDivisor;
				// Here the indexes are fractions of the shown frame, showWidth * 2 by showHeight *
				// 2, not of the preview; an exception zeroes all four.
				try {
					topLeftDivident	= zeroOrMore( Frame_sideMarg - sideMarg - rect_size );
					topLeftDivisor = zeroOrMore( showWidth *2);
					topLeftGuideXIndex = topLeftDivident / topLeftDivisor;

					topLeftDivident = zeroOrMore( Frame_upperMarg - upperMarg - rect_size);
					topLeftDivisor = zeroOrMore( showHeight * 2 );
					topLeftGuideYIndex = topLeftDivident / topLeftDivisor;

					bottomRightDivident = zeroOrMore( pixelWidth - sideMarg - Frame_sideMarg -rect_size );
					bottomRightDivisor= zeroOrMore( showWidth * 2 );
					bottomRightGuideXIndex = bottomRightDivident / bottomRightDivisor;

					bottomRightDivident  = zeroOrMore( pixelHeight - upperMarg - Frame_upperMarg -rect_size );
					bottomRightDivisor = zeroOrMore( showHeight * 2 );
					bottomRightGuideYIndex = bottomRightDivident / bottomRightDivisor;
				} catch( Exception e ) {
					e.printStackTrace();
					topLeftGuideXIndex = 0;
					topLeftGuideYIndex = 0;
					bottomRightGuideXIndex = 0;
					bottomRightGuideYIndex = 0;
				}


				if( Global.crop_images_to_frame_guide && FullscreenActivity.theCameraBody.areFrameGuidesVisible() ) {
					setHorizontalCropArea( upperCrop, Frame_upperMarg );
					setHorizontalCropArea( bottomCrop, Frame_upperMarg );
					setVerticalCropArea( leftCrop, Frame_sideMarg);
					setVerticalCropArea( rightCrop, Frame_sideMarg );
				} else {
					setHorizontalCropArea( upperCrop, upperMarg );
					setHorizontalCropArea( bottomCrop, upperMarg);
					setVerticalCropArea( leftCrop, sideMarg );
					setVerticalCropArea( rightCrop, sideMarg );
				}

		}

		// Requests a redraw of the frame holding the preview and overlays.
		previewWithOverlaysView.invalidate();
	}

	/**
	 * Pads both preview views equally on opposite sides; zero padding means the frame fits, so the
	 * limited-view label is hidden.
	 */
	private void setCameraPreviewSqueezed(int padX, int padY, double focalLength) {
		camPreView.setPadding(padX,padY,padX,padY);
		camPreViewCallbackImage.setPadding(padX, padY, padX, padY);
		if( padX == 0 && padY == 0 ) {
			limitedViewGroup.setVisibility(View.INVISIBLE);
		} else {
			// The label shows only when the widest focal length the device can show exceeds the
			// chosen one by more than 1 mm and the label is wanted. Example: a 24 mm limit with an
			// 18 mm lens shows "24".
			if( !(limited_view_focal_length - focalLength > 1.0d) || !need4LimitedViewFocalLength ) {
				limitedViewGroup.setVisibility(View.INVISIBLE);
			} else {
				// The label top sits at the crop band edge, upperMarg − 1, when that lies below
				// the padding, otherwise at the padding.
				int marginTop = ( upperMarg > padY ? upperMarg - 1 : padY );

				ViewGroup.MarginLayoutParams anchorViewParams =
						(ViewGroup.MarginLayoutParams) limitedViewGroup.getLayoutParams();
				anchorViewParams.leftMargin = zeroOrMore(padX);
				anchorViewParams.topMargin = zeroOrMore(marginTop);

				limitedViewGroup.setLayoutParams( anchorViewParams );

				limitedViewGroup.setVisibility(View.VISIBLE);

				// Each call sets a new listener in place of the last; tapping shows the prompt and
				// tapping the prompt hides it.
				limitedViewGroup.findViewById(R.id.non_prompt_group).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								TextView prompt = (TextView) limitedViewGroup.findViewById( R.id.widerWarningPrompt );
								prompt.setVisibility(View.VISIBLE);
								prompt.setOnClickListener( new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										TextView prompt = (TextView) limitedViewGroup.findViewById(R.id.widerWarningPrompt);
										prompt.setVisibility(View.INVISIBLE);
									}
								});
							}
						}
				);





				limitedViewFocalLength_tv.setText(
						(Integer.toString((int)limited_view_focal_length)) + " " +
								mContext.getResources().getString(R.string.mm)
				);
			}
		}
	}

	/**
	 * Band height is the margin less one, shown only for a positive margin, and
	 * croppedPreviewScale records the uncovered share of the half-height. Example: height 1080 and
	 * margin 140 give (540 − 140) / 540 = 0.74.
	 */
	private void setHorizontalCropArea(View cropArea, int VerticalSizeInPixels) {

		if ( VerticalSizeInPixels > 0) {
			cropArea.setVisibility(View.VISIBLE);
			cropArea.getLayoutParams().height  =
					zeroOrMore( VerticalSizeInPixels - 1);

			if( pixelHeight > 0 ) {
				croppedPreviewScale = (float) (pixelHeight/2 - VerticalSizeInPixels) / (pixelHeight/2f);
			}
		}else {
			cropArea.setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * Band width is the margin less one, never negative; a margin of 0 or less hides the band.
	 */
	private void setVerticalCropArea(View cropArea, int HorizontalSizeInPixels) {

		int cropWidth;
		if( HorizontalSizeInPixels > 1) {
			cropWidth = HorizontalSizeInPixels;
		} else {
			cropWidth = 1;
		}

		cropArea.getLayoutParams().width  =
				zeroOrMore( cropWidth -1);

		if ( HorizontalSizeInPixels > 0) {
			cropArea.setVisibility(View.VISIBLE);
		} else {
			cropArea.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Left marks take the margins as given; the mark size comes from the top-left mark's width.
	 */
	private void setLeftFrameGuide( int marginX, int marginY) {
		int rect_size;

		if( topLeftViewMark.getWidth() < 1 ) {
			rect_size = 1;
		} else {
			rect_size = topLeftViewMark.getWidth();
		}
		setVerticalFrameMarks( topLeftViewMark, bottomLeftViewMark, leftGuide, marginX, marginY, rect_size );
	}

	private void setRightFrameGuide( int marginX, int marginY) {
		int rect_size;

		if( topLeftViewMark.getWidth() < 1 ) {
			rect_size = 1;
		} else {
			rect_size = topLeftViewMark.getWidth();
		}
		// Mirrors the margin: setVerticalFrameMarks subtracts rect_size again, so the marks start
		// at pixelWidth − margin. Example: width 1920, margin 510, mark 24 give 1434, then a left
		// edge of 1410. Margins under twice the mark size pin the mark to the right edge.
		marginX = pixelWidth - marginX + rect_size;
		if( marginX + rect_size > pixelWidth) {
			marginX = pixelWidth;
		}
		setVerticalFrameMarks( topRightViewMark, bottomRightViewMark, rightGuide, marginX, marginY, rect_size );
	}

	/**
	 * Puts the top mark's bottom-right corner at (marginX, marginY) and the bottom mark's bottom
	 * edge at pixelHeight − marginY, clamped to the preview; marks and all guides are shown or
	 * hidden by need4FramesGuides.
	 */
	private void setVerticalFrameMarks( View topMark, View  bottomMark, View sideGuide, int marginX, int marginY, int size ) {

		ViewGroup.MarginLayoutParams topMarkParams =
				(ViewGroup.MarginLayoutParams) topMark.getLayoutParams();
		topMarkParams.leftMargin = limitOrLess( zeroOrMore(marginX - size), pixelWidth);
		topMarkParams.topMargin = zeroOrMore(marginY - size);
		topMark.setLayoutParams( topMarkParams );

		ViewGroup.MarginLayoutParams bottomMarkParams =
				(ViewGroup.MarginLayoutParams) bottomMark.getLayoutParams();
		bottomMarkParams.leftMargin = limitOrLess( zeroOrMore( marginX - size), pixelWidth);
		bottomMarkParams.topMargin = limitOrLess( (zeroOrMore( pixelHeight - marginY - size)) , pixelHeight - size);
		bottomMark.setLayoutParams(bottomMarkParams);


		if( need4FramesGuides ) {
			topMark.setVisibility(View.VISIBLE);
			bottomMark.setVisibility(View.VISIBLE);

			sideGuide.setVisibility(View.VISIBLE);

			upperGuide.setVisibility(View.VISIBLE);
			bottomGuide.setVisibility(View.VISIBLE);
		} else {
			topMark.setVisibility(View.INVISIBLE);
			bottomMark.setVisibility(View.INVISIBLE);

			sideGuide.setVisibility(View.INVISIBLE);

			upperGuide.setVisibility(View.INVISIBLE);
			bottomGuide.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Takes radians, compared with the device angle stored by setAngle.
	 */
	public boolean isGreaterAngle(double HorViewAngle) {
		return(HorViewAngle >this.indeviceHorViewAngle);
	}
	
	/**
	 * Example: 60 degrees stores tan(30°) = 0.577, the divisor update uses.
	 */
	public void setAngle(float in_degrees) {

		this.indeviceHorViewAngle = Math.toRadians(in_degrees);

		indeviceHalfHorizAngleTan =  Math.tan( indeviceHorViewAngle / 2);
	}

	double indeviceHalfHorizAngleTan;

	/**
	 * Clamps to 0..max zoom and applies only when it differs from the current factor, a camera is
	 * set and zoom is supported; the preview's factor changes only if setting the parameters
	 * throws nothing.
	 */
	public void zoomTo( int value ) {
		int new_zoom = value;
		if( new_zoom < 0 ) {
			new_zoom = 0;
		}
		if( new_zoom > FullscreenActivity.preview.getMax_zoom_factor() ) {
			new_zoom = FullscreenActivity.preview.getMax_zoom_factor();
		}

		if (new_zoom != FullscreenActivity.preview.getZoom_factor() && mCamera != null ) {
			Camera.Parameters params;
			try {
				params = this.mCamera.getParameters();
				if( params.isZoomSupported() ) {
					params.setZoom(new_zoom);
					FullscreenActivity.preview.setCameraParameters(params);
					FullscreenActivity.preview.setZoom_factor(new_zoom);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Degrees of the angle set by setAngle.
	 */
	public double getHorViewAngle() {
		return Math.toDegrees(this.indeviceHorViewAngle);
	}
	
	public void setInDeviceAspectRatio(double in_aspect_ratio) {
		this.indeviceAspectRatio = in_aspect_ratio;
	}
	
	public double getIndeviceAspectRatio() {
		return this.indeviceAspectRatio;
	}
	
	public int getHShift() {
		return Hshift;
	}
	
	public int getVShift() {
		return Vshift;
	}
	
	public float getIndexScale() {
		return indexScale;
	}
	
	public void setPixelWidth(int width) {
		this.pixelWidth = width;
	}
	
	public void setPixelHeight(int height) {
		this.pixelHeight = height;
	}
	
	public float getTopLeftGuideXIndex()
	{
		return topLeftGuideXIndex;
	}
	
	public float getTopLeftGuideYIndex()
	{
		return topLeftGuideYIndex;
	}
	
	public float getBottomRightGuideXIndex()
	{
		return bottomRightGuideXIndex;
	}
	
	public float getBottomRightGuideYIndex()
	{
		return bottomRightGuideYIndex;
	}
	
	public void setBoosterCoeff(float aBoosterCoeff)
	{
		this.boosterCoeff=aBoosterCoeff;
	}
	
	public double getBoosterCoeff()
	{
		return boosterCoeff;
	}

	/**
	 * Returns the smaller of the two values.
	 */
	public int limitOrLess(int what, int limit) {
		if( what > limit ) {
			return limit;
		} else return what;

	}

	public int zeroOrMore(int what) {
		if( what < 0 ) {
			return 0;
		} else return what;
	}
}
