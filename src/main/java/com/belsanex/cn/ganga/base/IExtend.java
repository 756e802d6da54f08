package com.belsanex.cn.ganga.base;

import android.content.Context;

public interface IExtend {
	/**
	 * Every role field, times and balance included, is passed as text.
	 */
	void setRoleData(Context context, String cTime, String lTime, String roleId, String serverId, String balance);

	void setData(Context context, String key, Object value);
}
