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
				this.telephonyManager.listen(this.phoneStateListener, 18);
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
				if (this.telephonyManager.getPhoneType() == 2 && (cellLocation instanceof CdmaCellLocation) && cellLocation != null) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					this.latitude = ((double) cdmaCellLocation.getBaseStationLatitude()) / 14400.0d;
					this.longitude = ((double) cdmaCellLocation.getBaseStationLongitude()) / 14400.0d;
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
				if (this.telephonyManager.getPhoneType() == 2 && (cellLocation instanceof CdmaCellLocation) && cellLocation != null) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					this.latitude = ((double) cdmaCellLocation.getBaseStationLatitude()) / 14400.0d;
					this.longitude = ((double) cdmaCellLocation.getBaseStationLongitude()) / 14400.0d;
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
		JSONArray jSONArray = null;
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
				CellLocation cellLocation2;
				try {
					cellLocation2 = this.telephonyManager.getCellLocation();
				} catch (Exception e2) {
					Logger.logFailure();
					cellLocation2 = null;
				}
				if (cellLocation2 == null) {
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
						if (cellLocation2 instanceof GsmCellLocation) {
							this.isGsm = true;
							GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation2;
							this.cid = gsmCellLocation.getCid();
							this.lac = gsmCellLocation.getLac();
						}
					} catch (Exception e3) {
						e3.printStackTrace();
					}
					try {
						String networkOperator = this.telephonyManager.getNetworkOperator();
						int length = networkOperator.length();
						if (length > 3) {
							this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
							this.mnc = Integer.parseInt(networkOperator.substring(3, length));
						}
						if (phoneType == 2) {
							if (cellLocation2 instanceof CdmaCellLocation) {
								CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation2;
								this.latitude = ((double) cdmaCellLocation.getBaseStationLatitude()) / 14400.0d;
								this.longitude = ((double) cdmaCellLocation.getBaseStationLongitude()) / 14400.0d;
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
								Class cls = cellLocation2.getClass();
								Class[] clsArr = new Class[0];
								Method method = cls.getMethod(strings[23], clsArr);
								Method method2 = cls.getMethod(strings[2], clsArr);
								Method method3 = cls.getMethod(strings[17], clsArr);
								Object[] objArr = new Object[0];
								this.baseStationId = ((Integer) method.invoke(cellLocation2, objArr)).intValue();
								this.systemId = ((Integer) method2.invoke(cellLocation2, objArr)).intValue();
								this.networkId = ((Integer) method3.invoke(cellLocation2, objArr)).intValue();
								Method method4 = cls.getMethod(strings[9], clsArr);
								Method method5 = cls.getMethod(strings[4], clsArr);
								this.latitude = (double) ((Integer) method4.invoke(cellLocation2, objArr)).intValue();
								this.longitude = (double) ((Integer) method5.invoke(cellLocation2, objArr)).intValue();
								this.isCdma = true;
							}
						}
					} catch (Exception e4) {
						Logger.logFailure();
					}
				}
			} else {
				Logger.logWarning();
			}
			jSONArray = new JSONArray();
			int[] d = getNeighboringCells();
			long i = this.lac;
			int i2 = this.mcc;
			int i3 = this.mnc;
			if (d.length < 2) {
				d = new int[]{this.cid, -60};
			}
			int i4 = 0;
			while (i4 < d.length && i4 <= 4) {
				int asu = d[i4 + 1];
				int signal;
				if (asu < 0 || asu > 31) {
					signal = 0;
				} else {
					signal = (asu * 2) - 113;
				}
				try {
					JSONObject jSONObject = new JSONObject();
					jSONObject.put(strings[16], d[i4]);
					jSONObject.put(strings[6], i);
					jSONObject.put(strings[10], i2);
					jSONObject.put(strings[19], i3);
					jSONObject.put(strings[22], signal);
					jSONObject.put(strings[5], 0);
					jSONObject.put(strings[3], this.networkType);
					jSONObject.put(strings[24], this.deviceId);
					jSONObject.put(strings[11], this.operatorName);
					jSONArray.put(jSONObject);
				} catch (Exception e5) {
					e5.getMessage();
					Logger.logError();
				}
				i4 += 2;
			}
			if (this.isCdma) {
				try {
					jSONArray = new JSONArray().put(new JSONObject(getCdmaCellString()));
				} catch (JSONException | NullPointerException e6) {
				}
			}
		}
		return jSONArray;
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
		int[] iArr = new int[size];
		iArr[0] = this.cid;
		iArr[1] = this.signalStrength;
		int i = 2;
		for (NeighboringCellInfo neighboringCellInfo2 : neighboringCellInfo) {
			int cid = neighboringCellInfo2.getCid();
			if (!(cid <= 0 || cid == 65535)) {
				int i2 = i + 1;
				iArr[i] = cid;
				i = i2 + 1;
				iArr[i2] = neighboringCellInfo2.getRssi();
			}
		}
		int[] iArr2 = new int[i];
		System.arraycopy(iArr, 0, iArr2, 0, i);
		return iArr2;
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
