package com.lanbevex.sstx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity as its Unity scripts call it. A channel's activity fills in login and pay.
 */
public abstract class CommonBaseActivity extends UnityPlayerActivity {
	static final String TAG = "lylx";

	/**
	 * Empty until CreateRole or UpdatePlayerInfo reads them. A field whose key is absent keeps its
	 * value.
	 */
	protected String roleId = "";
	protected String roleName = "";
	protected String roleLevel = "";
	protected String zoneId = "";
	protected String zoneName = "";
	protected String balance = "";
	protected String vip = "";
	protected String partyName = "";
	protected String roleCTime = "";

	/** Told when the user confirms the game's own exit dialog. */
	protected OnSureExitListener exitListener;

	public interface OnSureExitListener {
		void onSureExit();
	}

	public void Print(String message) {
		Log.d(TAG, message);
	}

	public void Init() {
		Print("Init");
	}

	public void ShowCenter() {
		Print("ShowCenter");
	}

	public abstract void Login();

	public abstract void Pay(String itemName);

	public void LoginOut() {
		Print("LoginOut");
		// Unity receives the text "null", not a null message.
		U3DInterface.SendMessage(MessageType.ON_LOGOUT, "null");
	}

	public void CreateRole(String message) {
		readRole(message);
	}

	public void UpdatePlayerInfo(String message) {
		readRole(message);
	}

	public void UpdateLevel(int level) {
		roleLevel = String.valueOf(level);
	}

	/** Reads the role's fields from JSON; absent keys and malformed JSON keep the values. */
	private void readRole(String message) {
		try {
			// A message that is not a JSON object throws here, before any field changes, so all
			// nine fields keep their values.
			JSONObject json = new JSONObject(message);
			// The fallback applies only to an absent key. Other values become text: a JSON null
			// gives "null", and 5 gives "5".
			roleId = json.optString("roleId", roleId);
			roleName = json.optString("roleName", roleName);
			roleLevel = json.optString("roleLevel", roleLevel);
			zoneId = json.optString("zoneId", zoneId);
			zoneName = json.optString("zoneName", zoneName);
			balance = json.optString("balance", balance);
			vip = json.optString("vip", vip);
			partyName = json.optString("partyName", partyName);
			roleCTime = json.optString("roleCTime", roleCTime);
		} catch (JSONException e) {
			Log.e(TAG, "role data: " + e);
		}
	}

	/** The game's own exit dialog: OK tells exitListener and finishes the activity. */
	public void Exit() {
		new AlertDialog.Builder(this).setMessage("确定退出游戏？")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// exitListener is optional; without one, OK only finishes the activity.
						if (exitListener != null) {
							exitListener.onSureExit();
						}
						// Called after the listener, so the listener runs before the activity
						// starts to finish.
						finish();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
