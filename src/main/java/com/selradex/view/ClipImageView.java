/*
 * Lets the user pan and pinch an image under a fixed square frame, then copies the framed area
 * into a square bitmap. All placement goes through one matrix: fitImage resets it whenever the
 * drawable or the view size changes, the drag and pinch handlers append moves and scales, and
 * keepCovering corrects each change so the image keeps covering the frame. clip replays the same
 * matrix onto a bitmap, so the output matches what shows inside the frame.
 */
package com.selradex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Avatar cropper: a square frame over the image, which the user drags and pinches so the part to
 * keep fills the frame. clip() returns that square. The frame is the view's width less 100px on
 * each side.
 */
public class ClipImageView extends ImageView
{
	/**
	 * Pixels, not scaled by screen density.
	 */
	private static final int FRAME_MARGIN = 100;

	private final Matrix mMatrix = new Matrix();
	private final RectF mFrame = new RectF();
	private final RectF mImageRect = new RectF();
	private final Paint mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
	private final ScaleGestureDetector mScaleDetector;
	/**
	 * Last touch position, from which ACTION_MOVE builds its drag deltas.
	 */
	private float mLastX, mLastY;

	public ClipImageView( Context context )
	{
		this( context, null );
	}

	public ClipImageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// The MATRIX scale type makes the view draw through setImageMatrix, which is what the
		// gestures change.
		setScaleType( ScaleType.MATRIX );
		mScaleDetector = new ScaleGestureDetector( context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale( ScaleGestureDetector detector )
			{
				float f = detector.getScaleFactor();
				mMatrix.postScale( f, f, detector.getFocusX(), detector.getFocusY() );
				keepCovering();
				return true;
			}
		} );
	}

	@Override
	public void setImageDrawable( Drawable drawable )
	{
		super.setImageDrawable( drawable );
		fitImage();
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		super.onSizeChanged( w, h, oldw, oldh );
		fitImage();
	}

	private float imageWidth( Drawable d )
	{
		// A drawable with no intrinsic size, such as a plain colour, is treated as the size of the
		// view.
		return d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
	}

	private float imageHeight( Drawable d )
	{
		return d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
	}

	/** Places the frame in the middle and scales the image to just cover it. */
	private void fitImage()
	{
		int w = getWidth(), h = getHeight();
		if( w <= 0 || h <= 0 )
			return;
		// Width less both margins, capped by the height: a 720x1000 view gives 520, centred at
		// (100, 240)-(620, 760). When the view is too narrow for the margins, 80% of the shorter
		// side is used instead.
		float side = Math.min( w - 2 * FRAME_MARGIN, h );
		if( side <= 0 )
			side = Math.min( w, h ) * 0.8f;
		mFrame.set( (w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2 );
		Drawable d = getDrawable();
		if( d == null )
			return;
		float dw = imageWidth( d ), dh = imageHeight( d );
		// The larger ratio makes the shorter image side equal the frame: a 1000x500 image and a
		// 520 frame give 1.04, or 1040x520.
		float scale = Math.max( side / dw, side / dh );
		mMatrix.setScale( scale, scale );
		mMatrix.postTranslate( (w - dw * scale) / 2, (h - dh * scale) / 2 );
		setImageMatrix( mMatrix );
	}

	/** Keeps the frame covered by the image: scales up and moves back where needed. */
	private void keepCovering()
	{
		Drawable d = getDrawable();
		if( d == null || mFrame.isEmpty() )
			return;
		mImageRect.set( 0, 0, imageWidth( d ), imageHeight( d ) );
		mMatrix.mapRect( mImageRect );
		if( mImageRect.width() < mFrame.width() || mImageRect.height() < mFrame.height() )
		{
			// The larger ratio brings both sides back up to the frame; the scale is taken about
			// the frame centre.
			float f = Math.max( mFrame.width() / mImageRect.width(), mFrame.height() / mImageRect.height() );
			mMatrix.postScale( f, f, mFrame.centerX(), mFrame.centerY() );
			mImageRect.set( 0, 0, imageWidth( d ), imageHeight( d ) );
			mMatrix.mapRect( mImageRect );
		}
		float dx = 0, dy = 0;
		// After the scale the image is at least as large as the frame, so each axis can show a gap
		// on at most one side, and one shift closes it.
		if( mImageRect.left > mFrame.left )
			dx = mFrame.left - mImageRect.left;
		else if( mImageRect.right < mFrame.right )
			dx = mFrame.right - mImageRect.right;
		if( mImageRect.top > mFrame.top )
			dy = mFrame.top - mImageRect.top;
		else if( mImageRect.bottom < mFrame.bottom )
			dy = mFrame.bottom - mImageRect.bottom;
		mMatrix.postTranslate( dx, dy );
		setImageMatrix( mMatrix );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// The scale detector sees every event first; while a pinch is in progress, single-finger
		// drags are ignored.
		mScaleDetector.onTouchEvent( event );
		switch( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if( event.getPointerCount() == 1 && !mScaleDetector.isInProgress() )
				{
					mMatrix.postTranslate( event.getX() - mLastX, event.getY() - mLastY );
					keepCovering();
				}
				// The last position is updated even when no drag is applied, so the next move does
				// not jump.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger left on the screen carries on dragging from where it is.
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX( keep );
				mLastY = event.getY( keep );
				break;
		}
		return true;
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );
		if( mFrame.isEmpty() )
			return;
		// Dims everything outside the frame, then outlines it.
		mPaint.setStyle( Paint.Style.FILL );
		// Translucent black; the four rectangles cover the areas above, below, left and right of
		// the frame without overlapping.
		mPaint.setColor( 0xAA000000 );
		canvas.drawRect( 0, 0, getWidth(), mFrame.top, mPaint );
		canvas.drawRect( 0, mFrame.bottom, getWidth(), getHeight(), mPaint );
		canvas.drawRect( 0, mFrame.top, mFrame.left, mFrame.bottom, mPaint );
		canvas.drawRect( mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint );
		mPaint.setStyle( Paint.Style.STROKE );
		mPaint.setStrokeWidth( 2 );
		mPaint.setColor( Color.WHITE );
		canvas.drawRect( mFrame, mPaint );
	}

	/** Returns the part of the image inside the frame, as a square bitmap. */
	public Bitmap clip()
	{
		// At least 1px, because createBitmap rejects a zero size, which happens before the frame
		// is laid out.
		int side = Math.max( 1, (int) mFrame.width() );
		Bitmap bitmap = Bitmap.createBitmap( side, side, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bitmap );
		// Any part of the square that the image does not cover stays white.
		canvas.drawColor( Color.WHITE );
		Drawable d = getDrawable();
		if( d != null )
		{
			// Shifting by the frame's top-left corner puts that corner at the bitmap's origin; the
			// matrix then places the drawable as it is on screen.
			canvas.translate( -mFrame.left, -mFrame.top );
			canvas.concat( mMatrix );
			d.draw( canvas );
		}
		return bitmap;
	}
}
