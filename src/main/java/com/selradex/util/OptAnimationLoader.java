/*
 * Loads an animation resource by id through AnimationUtils, passing both arguments through
 * unchanged.
 */
package com.selradex.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class OptAnimationLoader {

	public static Animation loadAnimation(Context context, int id) {
		return AnimationUtils.loadAnimation(context, id);
	}
}
