/*
 * Reports role data to TYRSDK. setData first merges the JSON value into the GameInfo singleton,
 * then copies the GameInfo fields into a TYRUploadInfo, tags it with an upload type chosen from
 * the key and sends it. setRoleData does nothing.
 */
package com.belsanex.cn.ganga.manba.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IExtend;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.constan.UserUploadType;
import com.tygrm.sdk.core.TYRSDK;

public final class ExtendImpl implements IExtend{
	@Override
	public void setRoleData(Context context, String cTime, String lTime,String roleId, String serverId, String balance) {
	}

	@Override
	public void setData(Context context, String key, Object value) {
		// value must be a JSON string, since a non-String throws ClassCastException out of
		// setData; fields the JSON lacks keep their earlier or default values.
		GameInfo.updateFromJson(value);
		TYRUploadInfo tyrUploadInfo = new TYRUploadInfo();
		//角色id
		tyrUploadInfo.setRoleid(GameInfo.getInstance().roleId);
		//角色名
		tyrUploadInfo.setRolename(GameInfo.getInstance().roleName);
		//角色等級
		tyrUploadInfo.setRolelevel(GameInfo.getInstance().roleLevel);
		//区服id
		tyrUploadInfo.setZoneid(GameInfo.getInstance().zoneId);
		//区服名
		tyrUploadInfo.setZonename(GameInfo.getInstance().zoneName);
		//游戏币数量
		tyrUploadInfo.setBalance(GameInfo.getInstance().balance);
		//vip等级
		tyrUploadInfo.setVip(GameInfo.getInstance().vip);
		//帮派名
		tyrUploadInfo.setPartyname(GameInfo.getInstance().partyName);
		tyrUploadInfo.setAttach("原始数据");
		// Keys match without regard to case, so "LevelUp" selects UPGRADE; any other key leaves
		// the type unset, but the info is still reported.
		if (key.equalsIgnoreCase("levelup")) {
			tyrUploadInfo.setType(UserUploadType.UPGRADE);
		}else if(key.equalsIgnoreCase("createrole")){
			tyrUploadInfo.setType(UserUploadType.CREATE_ROLE);
		}else if(key.equalsIgnoreCase("enterServer")){
			tyrUploadInfo.setType(UserUploadType.JOIN_SERVER);
		}else if(key.equalsIgnoreCase("gameexit")){
			tyrUploadInfo.setType(UserUploadType.EXIT);
		}
		TYRSDK.getInstance().reportedRoleInfo(tyrUploadInfo);
	}


}
