package cn.jpush.android.cell;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {
	private static final String strings;
	private int baseStationId;// 基站识别码
	private int mcc;
	private int networkId;
	private int systemId;// 系统ID
	private String networkType;
	//基站经纬度
	private double latitude;
	private double longitude;
	public final int getBaseStationId() {
		return baseStationId;
	}

	public final void setBaseStationId(int baseStationId) {
		this.baseStationId = baseStationId;
	}

	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public final JSONArray toJsonArray() {
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray.put(new JSONObject(toString()));
		} catch (JSONException e) {
			String simpleName = CellRecord.class.getSimpleName();
			e.getMessage();
			Logger.logError();
			jsonArray = null;
		}
		return jsonArray;
	}

	public final void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public final void setSystemId(int systemId) {
		this.systemId = systemId;
	}

	public final void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		try {
			return String.format(strings, new Object[]{baseStationId, mcc, networkId, systemId, networkType, latitude, longitude});
		} catch (Exception e) {
			return "";
		}
	}
	// decodes the format string with a repeating five-value XOR key
	static {
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 24;
					break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		strings = new String(chars).intern();
	}
}
