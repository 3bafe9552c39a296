/*
 * Checkbox drawn as a switch. The constructor reads the width and height attributes, converting
 * the dp defaults by screen density, and removes the checkbox's own button and background
 * drawables. onMeasure then reports exactly that size, whatever the parent allows. onDraw paints
 * the track and knob from isChecked alone, so toggling needs nothing beyond the redraw.
 */
package com.selradex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.selradex.R;

/**
 * On/off switch: a rounded track (green when on) with a round knob; a click toggles it and calls
 * the OnCheckedChangeListener. Its size comes from bmWidth/bmHeight (default 50dp x 28dp).
 */
public class UISwitchButton extends CheckBox
{
	private int mWidth;
	private int mHeight;
	private final Paint mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
	private final RectF mRect = new RectF();

	public UISwitchButton( Context context )
	{
		this( context, null );
	}

	public UISwitchButton( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.SwitchButton );
		// At density 2.0 the defaults come to 100 x 56 px.
		mWidth = a.getDimensionPixelSize( R.styleable.SwitchButton_bmWidth, (int) (50 * density) );
		mHeight = a.getDimensionPixelSize( R.styleable.SwitchButton_bmHeight, (int) (28 * density) );
		a.recycle();
		setButtonDrawable( null );
		setBackgroundDrawable( null );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		setMeasuredDimension( mWidth, mHeight );
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		float radius = mHeight / 2f;
		mRect.set( 0, 0, mWidth, mHeight );
		mPaint.setColor( isChecked() ? Color.rgb( 0x4C, 0xAF, 0x50 ) : Color.rgb( 0xCC, 0xCC, 0xCC ) );
		canvas.drawRoundRect( mRect, radius, radius, mPaint );
		mPaint.setColor( Color.WHITE );
		// The knob's centre sits one radius in from the checked or unchecked end, and its radius
		// is 2 px smaller, which leaves a rim of track around it. At 100 x 56 the centre x is 72
		// when checked and 28 otherwise, with a knob radius of 26.
		float cx = isChecked() ? mWidth - radius : radius;
		canvas.drawCircle( cx, radius, radius - 2, mPaint );
	}
}
