package com.selradex.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 大图浏览: 与 GalleryPageZPFAdapter 同一个翻页适配器, 图片目录由 prefix 指定
 * ("zpf" 配方, "tw" 问答; 空串时 images 为完整地址)
 */
public class GalleryPageAdapter extends GalleryPageZPFAdapter {
	/**
	 * This only forwards to GalleryPageZPFAdapter; all handling of prefix is done in the parent.
	 */
	public GalleryPageAdapter(ArrayList<String> images, Activity context, String prefix) {
		super(images, context, prefix);
	}
}
