package cn.jpush.android.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector {
	int signalStrength = 0;
	private int baseStationId = 0;
	private int cid = 0;
	private boolean isCdma = false;
	private boolean isGsm = false;
	private int lac = 0;
	private double latitude = 0.0;
	private double longitude = 0.0;
	private int mcc = 0;
	private int mnc = 0;
	private int networkId = 0;
	private int systemId = 0;
	private String networkType = "";
	private String deviceId = "";
	private String operatorName = "";
	private ArrayList<CellRecord> cellRecords = new ArrayList<CellRecord>();
	private Context context = null;
	private static final String[] strings;
	private String lastCellString;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;

	public CellInfoCollector(Context context) {
		this.context = context;
		if (AndroidUtil.hasPermission(context, strings[0])) {
			try {
				this.phoneStateListener = new CellPhoneStateListener(this);
				this.telephonyManager = (TelephonyManager) context.getSystemService(strings[25]);
				this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
			} catch (Exception e) {
				Logger.logException();
			}
		}
	}

	private String getCdmaCellString() {
		if (this.context == null || AndroidUtil.hasPermission(this.context, strings[0])) {
			try {
				CellLocation cellLocation = this.telephonyManager.getCellLocation();
				String networkOperator = this.telephonyManager.getNetworkOperator();
				int length = networkOperator.length();
				if (length == 5) {
					this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
					this.mnc = Integer.parseInt(networkOperator.substring(3, length));
				}
				if (this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && (cellLocation instanceof CdmaCellLocation) && cellLocation != null) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0d;
					this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0d;
					this.systemId = cdmaCellLocation.getSystemId();
					this.baseStationId = cdmaCellLocation.getBaseStationId();
					this.networkId = cdmaCellLocation.getNetworkId();
					new StringBuilder().append(this.systemId);
					Logger.logVerbose();
					new StringBuilder().append(this.baseStationId);
					Logger.logVerbose();
					new StringBuilder().append(this.networkId);
					Logger.logVerbose();
					CellRecord cellRecord = new CellRecord();
					cellRecord.setBaseStationId(this.baseStationId);
					cellRecord.setNetworkId(this.networkId);
					cellRecord.setSystemId(this.systemId);
					cellRecord.setLatitude(this.latitude);
					cellRecord.setLongitude(this.longitude);
					cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
					cellRecord.setNetworkType(strings[1]);
					this.cellRecords.add(cellRecord);
					new StringBuilder().append(cellRecord.getBaseStationId());
					Logger.logDebug();
					this.lastCellString = cellRecord.toString();
					return this.lastCellString;
				}
			} catch (Exception e) {
			}
			return null;
		}
		return null;
	}

	public final int getBaseStationId() {
		return this.baseStationId;
	}

	public final JSONArray getCdmaCellJson() {
		if (this.context == null || AndroidUtil.hasPermission(this.context, strings[0])) {
			try {
				CellLocation cellLocation = this.telephonyManager.getCellLocation();
				String networkOperator = this.telephonyManager.getNetworkOperator();
				int length = networkOperator.length();
				if (length == 5) {
					this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
					this.mnc = Integer.parseInt(networkOperator.substring(3, length));
				}
				if (this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && (cellLocation instanceof CdmaCellLocation) && cellLocation != null) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0d;
					this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0d;
					this.systemId = cdmaCellLocation.getSystemId();
					this.baseStationId = cdmaCellLocation.getBaseStationId();
					this.networkId = cdmaCellLocation.getNetworkId();
					new StringBuilder().append(this.systemId);
					Logger.logVerbose();
					new StringBuilder().append(this.baseStationId);
					Logger.logVerbose();
					new StringBuilder().append(this.networkId);
					Logger.logVerbose();
					CellRecord cellRecord = new CellRecord();
					cellRecord.setBaseStationId(this.baseStationId);
					cellRecord.setNetworkId(this.networkId);
					cellRecord.setSystemId(this.systemId);
					cellRecord.setLatitude(this.latitude);
					cellRecord.setLongitude(this.longitude);
					cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
					cellRecord.setNetworkType(strings[1]);
					this.cellRecords.add(cellRecord);
					return cellRecord.toJsonArray();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		return null;
	}

	public final JSONArray getCellInfoJson() {
		JSONArray cells = null;
		CellLocation cellLocation = null;
		try {
			cellLocation = this.telephonyManager.getCellLocation();
		} catch (Exception e) {
			Logger.logFailure();
		}
		if (cellLocation == null) {
			Logger.logMessage(strings[12], strings[13]);
		} else {
			this.isGsm = false;
			this.isCdma = false;
			this.cid = 0;
			this.lac = 0;
			this.mcc = 0;
			this.mnc = 0;
			this.networkType = "";
			this.deviceId = "";
			this.operatorName = "";
			int phoneType = 0;
			if (this.context == null || AndroidUtil.hasPermission(this.context, strings[0])) {
				CellLocation currentLocation;
				try {
					currentLocation = this.telephonyManager.getCellLocation();
				} catch (Exception e) {
					Logger.logFailure();
					currentLocation = null;
				}
				if (currentLocation == null) {
					Logger.logInfo();
				} else {
					String networkOperatorName = this.telephonyManager.getNetworkOperatorName();
					this.operatorName = networkOperatorName;
					this.networkType = AndroidUtil.getNetworkTypeName(this.telephonyManager.getNetworkType());
					this.deviceId = AndroidUtil.getDeviceId(this.context);
					new StringBuilder(strings[21]).append(this.networkType).append(strings[7]).append(networkOperatorName).append(strings[14]).append(this.deviceId);
					Logger.logInfo();
					try {
						phoneType = this.telephonyManager.getPhoneType();
						if (currentLocation instanceof GsmCellLocation) {
							this.isGsm = true;
							GsmCellLocation gsmCellLocation = (GsmCellLocation) currentLocation;
							this.cid = gsmCellLocation.getCid();
							this.lac = gsmCellLocation.getLac();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String networkOperator = this.telephonyManager.getNetworkOperator();
						int length = networkOperator.length();
						if (length > 3) {
							this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
							this.mnc = Integer.parseInt(networkOperator.substring(3, length));
						}
						if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
							if (currentLocation instanceof CdmaCellLocation) {
								CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) currentLocation;
								this.latitude = cdmaCellLocation.getBaseStationLatitude() / 14400.0d;
								this.longitude = cdmaCellLocation.getBaseStationLongitude() / 14400.0d;
								this.systemId = cdmaCellLocation.getSystemId();
								this.baseStationId = cdmaCellLocation.getBaseStationId();
								this.networkId = cdmaCellLocation.getNetworkId();
								new StringBuilder(strings[15]).append(this.systemId).append(strings[20]).append(this.baseStationId).append(strings[18]).append(this.networkId);
								Logger.logVerbose();
								CellRecord cellRecord = new CellRecord();
								cellRecord.setBaseStationId(this.baseStationId);
								cellRecord.setNetworkId(this.networkId);
								cellRecord.setSystemId(this.systemId);
								cellRecord.setLatitude(this.latitude);
								cellRecord.setLongitude(this.longitude);
								if (!(networkOperator == null || networkOperator.length() < 3)) {
									cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
								}
								cellRecord.setNetworkType(strings[1]);
								this.cellRecords.add(cellRecord);
								new StringBuilder(strings[8]).append(cellRecord.getBaseStationId());
								Logger.logDebug();
								this.lastCellString = cellRecord.toString();
								this.isCdma = true;
							} else {
								// other CDMA location types are read through their getters by reflection
								Class<?> locationClass = currentLocation.getClass();
								Class<?>[] noParameters = new Class[0];
								Method baseStationIdGetter = locationClass.getMethod(strings[23], noParameters);
								Method systemIdGetter = locationClass.getMethod(strings[2], noParameters);
								Method networkIdGetter = locationClass.getMethod(strings[17], noParameters);
								Object[] noArguments = new Object[0];
								this.baseStationId = (Integer) baseStationIdGetter.invoke(currentLocation, noArguments);
								this.systemId = (Integer) systemIdGetter.invoke(currentLocation, noArguments);
								this.networkId = (Integer) networkIdGetter.invoke(currentLocation, noArguments);
								Method latitudeGetter = locationClass.getMethod(strings[9], noParameters);
								Method longitudeGetter = locationClass.getMethod(strings[4], noParameters);
								this.latitude = (Integer) latitudeGetter.invoke(currentLocation, noArguments);
								this.longitude = (Integer) longitudeGetter.invoke(currentLocation, noArguments);
								this.isCdma = true;
							}
						}
					} catch (Exception e) {
						Logger.logFailure();
					}
				}
			} else {
				Logger.logWarning();
			}
			cells = new JSONArray();
			int[] neighbours = getNeighboringCells();
			if (neighbours.length < 2) {
				neighbours = new int[]{this.cid, -60};
			}
			int index = 0;
			while (index < neighbours.length && index <= 4) {
				int asu = neighbours[index + 1];
				int signal;
				if (asu < 0 || asu > 31) {
					signal = 0;
				} else {
					signal = (asu * 2) - 113;
				}
				try {
					JSONObject cell = new JSONObject();
					cell.put(strings[16], neighbours[index]);
					cell.put(strings[6], this.lac);
					cell.put(strings[10], this.mcc);
					cell.put(strings[19], this.mnc);
					cell.put(strings[22], signal);
					cell.put(strings[5], 0);
					cell.put(strings[3], this.networkType);
					cell.put(strings[24], this.deviceId);
					cell.put(strings[11], this.operatorName);
					cells.put(cell);
				} catch (Exception e) {
					e.getMessage();
					Logger.logError();
				}
				index += 2;
			}
			if (this.isCdma) {
				try {
					cells = new JSONArray().put(new JSONObject(getCdmaCellString()));
				} catch (JSONException | NullPointerException e) {
				}
			}
		}
		return cells;
	}

	public final int[] getNeighboringCells() {
		if (this.cid == 0) {
			return new int[0];
		}
		List<NeighboringCellInfo> neighboringCellInfo = this.telephonyManager.getNeighboringCellInfo();
		if (neighboringCellInfo == null || neighboringCellInfo.size() == 0) {
			return new int[]{this.cid};
		}
		// pairs of cell id and signal strength, starting with the serving cell
		int size = (neighboringCellInfo.size() * 2) + 2;
		int[] pairs = new int[size];
		pairs[0] = this.cid;
		pairs[1] = this.signalStrength;
		int count = 2;
		for (NeighboringCellInfo neighbour : neighboringCellInfo) {
			int cid = neighbour.getCid();
			if (!(cid <= 0 || cid == 65535)) {
				pairs[count++] = cid;
				pairs[count++] = neighbour.getRssi();
			}
		}
		int[] result = new int[count];
		System.arraycopy(pairs, 0, result, 0, count);
		return result;
	}

	public final boolean isCdma() {
		return this.isCdma;
	}

	public final boolean isGsm() {
		return this.isGsm;
	}

	public final float getFactor() {
		if (!this.isCdma && this.isGsm) {
			getNeighboringCells();
		}
		return 1.0653532E9f;
	}

	// decodes the string table with a repeating five-value XOR key
	static {
		String[] encoded = new String[]{
				"", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[26];
		for (int pos = 0; pos < encoded.length; pos++) {
			char[] chars = encoded[pos].toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
					case 0:
						key = 17;
						break;
					case 1:
						key = 94;
						break;
					case 2:
						key = 52;
						break;
					case 3:
						key = 9;
						break;
					default:
						key = 99;
						break;
				}
				chars[index] = (char) (key ^ chars[index]);
			}
			decoded[pos] = new String(chars).intern();
		}
		strings = decoded;
	}
}
