/*
 * Contract for pull-to-zoom views: exposes root, header and zoom views, mode flags, and reads
 * styled attributes.
 */
package com.selradex.view;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View>
{

	T getPullRootView();

	View getHeaderView();

	View getZoomView();

	boolean isParallax();

	boolean isHideHeader();

	boolean isPullToZoomEnabled();

	boolean isZooming();

	void handleStyledAttributes(TypedArray a);
}
