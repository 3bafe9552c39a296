/*
 * Supplies a wheel widget with the entries of a string-array resource, using each entry's position
 * as its id.
 */
package com.selradex.adapter;

import android.content.Context;

import com.selradex.view.WheelAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 专家类型滚轮adapter
 */
public class ExpertTypeWheelAdapter implements WheelAdapter {
	private List<String> types;

	public ExpertTypeWheelAdapter(Context context, int values) {
		this.types = Arrays.asList(context.getResources().getStringArray(values));
	}

	@Override
	public int getItemsCount() {
		return types.size();
	}

	@Override
	public String getItem(int index) {
		return types.get(index);
	}

	@Override
	public int getMaximumLength() {
		return 10;
	}

	@Override
	public String getCurrentId(int index) {
		// The id is the position as text, so index 2 gives "2" whatever the entry says.
		return index + "";
	}

}
