/*
 * Stand-in for android.support.v4.widget.SwipeRefreshLayout (the support library after r7, not served
 * here). Own small implementation: a layout holding one child; pulling down while the child is at its
 * top calls the OnRefreshListener and shows a thin bar in the first colour of the scheme until
 * setRefreshing(false).
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private boolean refreshing;
	private int[] colors = { 0xff33b5e5 };
	private final Paint paint = new Paint();
	private final int touchSlop;
	/** How far a pull must go (64dp) before it refreshes on release. */
	private final float triggerDistance;
	private float downY;
	private boolean pulling;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = 64 * getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		if (this.refreshing != refreshing) {
			this.refreshing = refreshing;
			invalidate();
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Colours as resource ids. */
	public void setColorScheme(int... colorResIds) {
		setColorSchemeResources(colorResIds);
	}

	public void setColorSchemeResources(int... colorResIds) {
		int[] values = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			values[i] = getResources().getColor(colorResIds[i]);
		}
		setColorSchemeColors(values);
	}

	public void setColorSchemeColors(int... colors) {
		if (colors.length > 0) {
			this.colors = colors.clone();
			invalidate();
		}
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean canChildScrollUp() {
		View target = getTarget();
		return target != null && target.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || canChildScrollUp()) {
			pulling = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > touchSlop) {
				pulling = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch.
			downY = ev.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > touchSlop) {
				pulling = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling && ev.getY() - downY > triggerDistance) {
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			pulling = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			return true;
		}
		return true;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallow) {
		// The child's own scrolling must not stop a pull that starts at its top; the parents still hear it.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		View target = getTarget();
		if (target != null) {
			target.measure(
					MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
					getPaddingTop() + target.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (refreshing) {
			// Only the first colour of the scheme is drawn, as a fixed bar, unlike the library,
			// whose refresh indicator animates through all the scheme's colours.
			paint.setColor(colors[0]);
			canvas.drawRect(0, 0, getWidth(), 4 * getResources().getDisplayMetrics().density, paint);
		}
	}
}
