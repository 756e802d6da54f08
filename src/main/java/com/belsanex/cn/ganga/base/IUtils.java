package com.belsanex.cn.ganga.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Arrays;

public final class IUtils {
	static final String CHANNEL_ID = "ganga_channel_id";

	private IUtils() {
	}

	/** Renders the character codes of a hidden text as they are; it does not decode them. */
	public static String bytesToString(byte[] bytes) {
		// For example, {72, 105} gives "[72, 105]" and null gives "null".
		return Arrays.toString(bytes);
	}

	/** A value of the application's meta-data as text, or null when it is absent. */
	public static String getMetaDataString(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Null when the app has no meta-data at all.
			Object value = metaData == null ? null : metaData.get(name);
			// Non-text values come back as their toString. An integer entry of 1001 gives "1001".
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getChannelId(Context context) {
		// Null when the manifest declares no channel id.
		return getMetaDataString(context, CHANNEL_ID);
	}
}
