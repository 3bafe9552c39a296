/*
 * Makes links inside a TextView clickable while every other touch stays unclaimed, so it can still
 * reach the row or parent underneath. The view's onTouchEvent clears linkHit, runs the normal
 * TextView handling, which passes the event to the view's movement method, and then returns the
 * flag. LocalLinkMovementMethod sets linkHit only when the touch lands on a ClickableSpan. The two
 * parts share that flag, so the view claims touches only when its movement method is
 * LocalLinkMovementMethod.
 */
package com.selradex.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose links (ClickableSpan) are clickable while other touches pass on to the parent
 * (for example the list row), which a plain LinkMovementMethod would consume.
 */
public class TextViewFixTouchConsume extends TextView
{
	boolean linkHit;

	public TextViewFixTouchConsume( Context context )
	{
		super( context );
	}

	public TextViewFixTouchConsume( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// Cleared before each event, so a link hit on an earlier event does not make later touches
		// count as handled.
		linkHit = false;
		super.onTouchEvent( event );
		// Only a touch on a link is consumed here.
		return linkHit;
	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod
	{
		/**
		 * A single shared instance, created on the first getInstance call; its creation is not
		 * synchronized.
		 */
		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance()
		{
			if( sInstance == null )
				sInstance = new LocalLinkMovementMethod();
			return sInstance;
		}

		@Override
		public boolean onTouchEvent( TextView widget, Spannable buffer, MotionEvent event )
		{
			int action = event.getAction();
			if( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN )
			{
				// Converts the touch into layout coordinates by subtracting padding and adding
				// scroll. For example, a touch at x=120 with 16 px of left padding and no scroll
				// maps to 104.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				Layout layout = widget.getLayout();
				// Stays empty when the view has no layout yet, so the touch counts as a miss.
				ClickableSpan[] link = new ClickableSpan[0];
				if( layout != null )
				{
					int line = layout.getLineForVertical( y );
					int off = layout.getOffsetForHorizontal( line, x );
					link = buffer.getSpans( off, off, ClickableSpan.class );
				}
				if( link.length != 0 )
				{
					// DOWN highlights the link's text as a selection, and UP fires its click.
					if( action == MotionEvent.ACTION_UP )
						link[0].onClick( widget );
					else
						Selection.setSelection( buffer, buffer.getSpanStart( link[0] ), buffer.getSpanEnd( link[0] ) );
					if( widget instanceof TextViewFixTouchConsume )
						((TextViewFixTouchConsume) widget).linkHit = true;
					return true;
				}
				// On a miss, any highlight left by an earlier DOWN is cleared and Touch still
				// handles scrolling, but false is returned so the touch is not claimed.
				Selection.removeSelection( buffer );
				Touch.onTouchEvent( widget, buffer, event );
				return false;
			}
			return Touch.onTouchEvent( widget, buffer, event );
		}
	}
}
