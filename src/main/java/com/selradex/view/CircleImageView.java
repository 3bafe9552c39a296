/*
 * Draws the image as a circle inscribed in the padded area, with an optional stroked ring around
 * it; the border width and colour come from XML attributes and default to 0 and white. The fill
 * paint comes from RoundImageView.shaderPaint, given the circle's bounding square. When that
 * returns null, only the border is drawn.
 */
package com.selradex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selradex.R;

/**
 * ImageView that shows its image as a circle (centre-cropped), with an optional border
 * (border_width, border_color).
 */
public class CircleImageView extends ImageView
{
	private int mBorderWidth;
	private int mBorderColor = Color.WHITE;
	private final RectF mRect = new RectF();
	private final Paint mBorderPaint = new Paint( Paint.ANTI_ALIAS_FLAG );

	public CircleImageView( Context context )
	{
		super( context );
	}

	public CircleImageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.CircleImageView );
		mBorderWidth = a.getDimensionPixelSize( R.styleable.CircleImageView_border_width, 0 );
		mBorderColor = a.getColor( R.styleable.CircleImageView_border_color, Color.WHITE );
		a.recycle();
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + w / 2;
		float cy = getPaddingTop() + h / 2;
		// The border comes out of the radius so the ring stays inside the view: a 100px area with
		// a 4px border gives an image radius of 46.
		float radius = Math.min( w, h ) / 2 - mBorderWidth;
		if( radius <= 0 )
			return;
		mRect.set( cx - radius, cy - radius, cx + radius, cy + radius );
		Paint paint = RoundImageView.shaderPaint( getDrawable(), mRect );
		if( paint != null )
			canvas.drawCircle( cx, cy, radius, paint );
		if( mBorderWidth > 0 )
		{
			mBorderPaint.setStyle( Paint.Style.STROKE );
			mBorderPaint.setStrokeWidth( mBorderWidth );
			mBorderPaint.setColor( mBorderColor );
			// A stroke centred at radius + width/2 covers exactly radius to radius + width, for
			// example 46 to 50.
			canvas.drawCircle( cx, cy, radius + mBorderWidth / 2f, mBorderPaint );
		}
	}
}
