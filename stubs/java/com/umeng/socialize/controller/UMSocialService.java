/*
 * Stand-in for com.umeng.socialize.controller.UMSocialService (umeng share SDK, not served here). It keeps
 * the share content, and openShare hands it to Android's own share sheet: an ACTION_SEND chooser of
 * text/plain with EXTRA_SUBJECT = the title and EXTRA_TEXT = the text, then the target url (the image
 * url is kept but a plain-text share cannot carry a remote image).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class UMSocialService {

	private final String descriptor;
	private String text;
	private String title;
	private String targetUrl;
	private String imageUrl;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setShareTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** forceLogin asks the real SDK to log in to the platform first; the share sheet needs no login. */
	public void openShare(Activity activity, boolean forceLogin) {
		StringBuilder body = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			body.append(text);
		}
		if (!TextUtils.isEmpty(targetUrl)) {
			if (body.length() > 0) {
				body.append(' ');
			}
			body.append(targetUrl);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (!TextUtils.isEmpty(title)) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}
