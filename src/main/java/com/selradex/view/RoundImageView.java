/*
 * Draws the view's drawable as a rounded rectangle inside the padding. onDraw builds a shader
 * paint through shaderPaint on each draw and fills the padded area with it. The corners use the
 * radius from setRectRadius, which is 0 (square corners) until set.
 */
package com.selradex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image centre-cropped with rounded corners.
 */
public class RoundImageView extends ImageView
{
	private float mRadius;
	/**
	 * Reused on every draw to hold the padded bounds.
	 */
	private final RectF mRect = new RectF();

	public RoundImageView( Context context )
	{
		super( context );
	}

	public RoundImageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	/** Sets the corner radius in pixels. */
	public void setRectRadius( float radius )
	{
		mRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		// super.onDraw is not called, so the scale type and image matrix play no part; the round
		// rect is the only drawing.
		mRect.set( getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() );
		Paint paint = shaderPaint( getDrawable(), mRect );
		if( paint == null )
			return;
		canvas.drawRoundRect( mRect, mRadius, mRadius, paint );
	}

	/**
	 * A paint that fills dst with the drawable scaled to cover it (centre crop), or null when there
	 * is nothing to draw.
	 */
	static Paint shaderPaint( Drawable drawable, RectF dst )
	{
		if( drawable == null || dst.width() <= 0 || dst.height() <= 0 )
			return null;
		Bitmap bitmap;
		if( drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null )
		{
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		else
		{
			// A drawable with no positive intrinsic size is rendered at the target's size instead.
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) dst.width();
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) dst.height();
			bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
			Canvas c = new Canvas( bitmap );
			drawable.setBounds( 0, 0, w, h );
			drawable.draw( c );
		}
		if( bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 )
			return null;
		// The larger ratio makes the image cover both sides. A 400 x 400 bitmap in a 200 x 100
		// rect scales by 0.5 to 200 x 200, and the translate of (100 - 200) / 2 = -50 crops 50 px
		// from the top and the bottom.
		float scale = Math.max( dst.width() / bitmap.getWidth(), dst.height() / bitmap.getHeight() );
		Matrix matrix = new Matrix();
		matrix.setScale( scale, scale );
		matrix.postTranslate( dst.left + (dst.width() - bitmap.getWidth() * scale) / 2,
				dst.top + (dst.height() - bitmap.getHeight() * scale) / 2 );
		BitmapShader shader = new BitmapShader( bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP );
		shader.setLocalMatrix( matrix );
		Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		paint.setShader( shader );
		return paint;
	}
}
