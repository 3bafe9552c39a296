package com.selradex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image control that also shows its word (its content description) over its picture, so that
 * a plain placeholder picture still tells what a tap does. It grows to fit the word.
 */
public class WordImageView extends ImageView
{
	private final Paint mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
	private final int mPadding;

	public WordImageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		mPaint.setColor( Color.WHITE );
		mPaint.setTextAlign( Paint.Align.CENTER );
		// The shadow keeps the white word readable over light parts of the picture.
		mPaint.setShadowLayer( 2, 0, 1, 0x99000000 );
		// Uses scaledDensity so the word follows the user's font size. The padding uses plain
		// density.
		mPaint.setTextSize( 12 * getResources().getDisplayMetrics().scaledDensity );
		mPadding = (int) (4 * getResources().getDisplayMetrics().density);
		// Stretches the picture to whatever size the word makes the view grow to.
		setScaleType( ScaleType.FIT_XY );
	}

	private String word()
	{
		// Without a content description, an empty word is drawn, and the size then depends only on
		// font spacing.
		return getContentDescription() == null ? "" : getContentDescription().toString();
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		// Example: a 60px word with 8px padding needs at least 76px. resolveSize can still cap it
		// when the parent sets a limit.
		int width = Math.max( getMeasuredWidth(), (int) mPaint.measureText( word() ) + 2 * mPadding );
		int height = Math.max( getMeasuredHeight(), (int) mPaint.getFontSpacing() + 2 * mPadding );
		setMeasuredDimension( resolveSize( width, widthMeasureSpec ), resolveSize( height, heightMeasureSpec ) );
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );
		// Centers the text vertically; ascent is negative, so this adds half the glyph height to
		// the middle.
		float baseline = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
		canvas.drawText( word(), getWidth() / 2f, baseline, mPaint );
	}
}
