/*
 * Holds the current player's role, server, balance and VIP data as a singleton that is created on
 * first use and shared by ChargerImpl and ExtendImpl. updateFromJson overwrites only the fields
 * whose keys appear in the JSON string, so values persist across calls and untouched fields keep
 * their defaults. The two time fields are set from the clock in seconds when the instance is
 * created and can be replaced from JSON, but only toString reads them.
 */
package com.belsanex.cn.ganga.manba.stub;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameInfo {
	//		 角色id
	//		 角色名
	//		 角色等级
	//		 服务器ID
	//		 服务器名称
	//		 角色创建时间
	//		 角色等级变化时间
	String roleId= "0";
	String roleName= "001";
	String roleLevel = "0";
	String zoneId= "0";
	String zoneName= "001";
	/**
	 * Milliseconds divided by 1000 with integer division, so 1234567 ms becomes "1234".
	 */
	private String roleCreateTime = String.valueOf(System.currentTimeMillis()/1000);
	private String roleLevelModifyTime = String.valueOf(System.currentTimeMillis()/1000); 


	String balance= "0";
	String partyName= "test_请检查setData接口";
	String vip = "0";




	private static GameInfo instance;



	public static void updateFromJson(Object value){
		if(instance == null){
			instance = new GameInfo();
		}
		JSONObject jsonObject;
		//		 角色id
		//		 角色名
		//		 角色等级
		//		 服务器ID
		//		 服务器名称
		//		 角色创建时间
		//		 角色等级变化时间
		try {
			// Malformed JSON makes this constructor throw before any field changes, and it is only
			// logged; a ClassCastException from a non-String value is not caught here.
			jsonObject = new JSONObject((String) value);
			if(jsonObject.has("roleId")){
				instance.roleId = jsonObject.getString("roleId");
			}
			if(jsonObject.has("roleName")){
				instance.roleName = jsonObject.getString("roleName");
			}
			if(jsonObject.has("roleLevel")){
				instance.roleLevel = jsonObject.getString("roleLevel");
			}
			if(jsonObject.has("zoneId")){
				instance.zoneId = jsonObject.getString("zoneId");
			}
			if(jsonObject.has("zoneName")){
				instance.zoneName = jsonObject.getString("zoneName");
			}
			// The JSON keys roleCTime and roleLevelMTime differ from the field names they fill.
			if(jsonObject.has("roleCTime")){
				instance.roleCreateTime = jsonObject.getString("roleCTime");
			}
			if(jsonObject.has("roleLevelMTime")){
				instance.roleLevelModifyTime = jsonObject.getString("roleLevelMTime");
			}
			if(jsonObject.has("vip")){
				instance.vip = jsonObject.getString("vip");
			}
			if(jsonObject.has("balance")){
				instance.balance = jsonObject.getString("balance");
			}
			if(jsonObject.has("partyName")){
				instance.partyName = jsonObject.getString("partyName");
			}
		} catch (JSONException e) {
			Log.e("sfwarning", "gameInfo_error");
			e.printStackTrace();
		}




	}

	public static GameInfo getInstance(){
		// updateFromJson repeats this check, so whichever method is called first creates the
		// instance.
		if(instance == null){
			instance = new GameInfo();
		}
		return instance;
	}

	private GameInfo() {
		super();
	}

	@Override
	public String toString() {
		return "GameInfoSF [roleId=" + roleId + ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel + ", zoneId=" + zoneId
				+ ", zoneName=" + zoneName + ", CTime=" + roleCreateTime
				+ ", LTime=" + roleLevelModifyTime + ", Balance=" + balance
				+ ", vip=" + vip + ", partyName=" + partyName + "]";
	}

}
