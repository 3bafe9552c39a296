/*
 * Stand-in for com.umeng.socialize.controller.UMServiceFactory (umeng share SDK, not served here).
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	/** The descriptor names the share service; the stand-in needs no registration by it. */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
