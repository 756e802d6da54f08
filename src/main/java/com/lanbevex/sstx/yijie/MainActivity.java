/*
 * Connects the Unity game to the SFOnlineHelper channel SDK: game calls such as Init, Login, Pay,
 * CreateRole, UpdateLevel and Exit override the base activity and are forwarded to the SDK, and
 * SDK login and logout callbacks become Unity messages through U3DInterface. onCreate must run
 * first, since it reads the channel and market ids from meta-data and creates the shared roleInfo
 * JSON that the role methods fill and upload. Init then picks channel-specific event keys, which
 * later role updates and exit reporting use. Each lifecycle callback is passed to the SDK after
 * the base handling.
 */
package com.lanbevex.sstx.yijie;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.unity3d.player.UnityPlayer;
import com.lanbevex.sstx.CommonBaseActivity;
import com.lanbevex.sstx.MessageType;
import com.lanbevex.sstx.U3DInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CommonBaseActivity implements
		SFOnlineLoginListener {

	private LoginHelper helper;
	/**
	 * Shared role JSON, created in onCreate and overwritten key by key by CreateRole, UpdateLevel
	 * and UpdatePlayerInfo; its text is what each setData call sends.
	 */
	private JSONObject roleInfo;
	/**
	 * Replaced in onCreate by the meta-data value minus its first character; Init and Pay compare
	 * it case-insensitively.
	 */
	private String channel = "default"; // 渠道id
	private String market = "0"; // 包名
	/**
	 * Keys passed to setData; Init swaps them for some channels, so it must run before the role
	 * updates for those keys to apply.
	 */
	private String createRoleType = "createrole"; // 创建角色
	private String enterGameType = "enterSever"; // 进入游戏
	private String levelUpType = "levelup"; // 角色升级
	/**
	 * Changed only for kuaiyong; CallBaseExit skips reporting when it equals "0".
	 */
	private String exitType = "exit";

	/**
	 * Fallback when the SDK offers no exit dialog: assigns a listener that, on confirm, reports
	 * the current role data under exitType, then runs the base exit flow.
	 */
	private void CallBaseExit() {
		exitListener = new OnSureExitListener() {

			@Override
			public void onSureExit() {
				if (roleInfo != null) {
					if (!exitType.equalsIgnoreCase("0"))
						SFOnlineHelper.setData(MainActivity.this, exitType,
								roleInfo.toString());
				}
			}
		};
		super.Exit();
	}

	/**
	 * Builds a query fragment such as "&package=M&channel=C&sdk=...&app=...&uin=...&sess=...",
	 * with user id and token URL-encoded as UTF-8. With no stored user it shows a toast and
	 * returns null, which onLoginSuccess still sends.
	 */
	private String createLoginURL() throws UnsupportedEncodingException {
		String result = null;
		if (helper != null && helper.getOnlineUser() != null) {
			SFOnlineUser user = helper.getOnlineUser();
			StringBuilder sb = new StringBuilder();
			result = sb.append("&package=").append(market).append("&channel=")
					.append(channel).append("&sdk=")
					.append(user.getChannelId()).append("&app=")
					.append(user.getProductCode()).append("&uin=")
					.append(URLEncoder.encode(user.getChannelUserId(), "utf-8"))
					.append("&sess=")
					.append(URLEncoder.encode(user.getToken(), "utf-8"))
					.toString();
		} else {
			Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	public static boolean isInteger(String str) {
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}

	@Override
	public void CreateRole(String message) {
		super.CreateRole(message);

		Print("易接.CreateRole:" + message);

		try {
			roleInfo.put("roleId", roleId);
			roleInfo.put("roleName", roleName);
			roleInfo.put("roleLevel", roleLevel);
			roleInfo.put("zoneId", zoneId);
			roleInfo.put("zoneName", zoneName);
			roleInfo.put("balance", balance);
			roleInfo.put("vip", vip);
			roleInfo.put("partyName", partyName);
			roleInfo.put("roleCTime", roleCTime);
			// Whole seconds: the millisecond clock divided by 1000, e.g. 1700000000123 becomes
			// "1700000000".
			roleInfo.put("roleLevelMTime",
					String.valueOf(System.currentTimeMillis() / 1000));

		} catch (JSONException e) {
			// A failed put is only logged; the SDK calls below still run with whatever roleInfo
			// holds.
			e.printStackTrace();
		}

		SFOnlineHelper.setRoleData(this, roleId, roleName, roleLevel, zoneId,
				zoneName);
		SFOnlineHelper.setData(this, createRoleType, roleInfo.toString());
	}

	@Override
	public void Exit() {
		Print("易接.Exit");
		// The SDK exit dialog is started on the UI thread of Unity's current activity.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SFOnlineHelper.exit(MainActivity.this,
						new SFOnlineExitListener() {

							@Override
							@SuppressLint("NewApi")
							@TargetApi(9)
							public void onSDKExit(boolean confirmed) {
								// 程序拥有退出框，merchant_exit_content退出提示文字,实现回调
								// 返回true 表示sdk内，退出框 OK,就会触发true
								// false CANCEL，追加内容，都会触发false
								Print("sdk 退出  " + confirmed);
								// Only a confirmed exit closes the activity; a cancel leaves the
								// game running.
								if (confirmed) {
									Print("sdk 退出   代码退出");
									MainActivity.this.finish();
								}
							}

							@Override
							public void onNoExiterProvide() {
								// 程序无退出框，即渠道自己拥有退出界面，这时会触发这个回调
								CallBaseExit();
							}
						});
			}
		});
	}

	public void GetChannelID() {
		Print("易接.GetChannelID: " + channel + "," + market);
		// Sends channel and market joined by one space, e.g. "kuaiyong 0".
		U3DInterface.Call("sdk_logo", "ReceiveChannelID", channel + " "
				+ market);
	}

	@Override
	public void Init() {
		super.Init();
		Print("易接.Init: channelId:" + IUtils.getChannelId(this));
		// Channels not matched here keep the field defaults for all four keys.
		if (channel.equalsIgnoreCase("49hf") || channel.equalsIgnoreCase("49you") || channel.equalsIgnoreCase("49lhsy")) { // 49游戏
			createRoleType = "createRole";
			enterGameType = "enterServer";
			levelUpType = "levelUp";
		} else if (channel.equalsIgnoreCase("kuaiyong")) { // 快用
			createRoleType = "createrole";
			enterGameType = "gamestart";
			levelUpType = "levelup";
			exitType = "gameexit";

			U3DInterface.Call("CheckShowCenter", "true");
		} else if (channel.equalsIgnoreCase("ouwan")) { // 欧玩
			createRoleType = "createrole";
			enterGameType = "gamestart";
			levelUpType = "updatelevel";
		}
	}

	@Override
	public void Login() {
		if (helper.isLogin()) {
			Print("易接.Login");
		}
		// Login is requested whether or not a user is already logged in; the result arrives in
		// onLoginSuccess or onLoginFailed.
		SFOnlineHelper.login(this, "Login");
	}

	@Override
	public void LoginOut() {
		super.LoginOut();

	}

	@Override
	public void Pay(String itemName) {
		Print("易接.充值:" + itemName);
		// itemName = "100 6000-类型直接解析"
		String[] payinfo = itemName.split(" ");
		int price = Integer.parseInt(payinfo[0]);
		String itemID = payinfo[1]; // 真实的计费代码(可多个用逗号分隔,按金额从小到大排列)
		if (channel.equalsIgnoreCase("lenovoand")
				|| channel.equalsIgnoreCase("wyh")
				|| channel.equalsIgnoreCase("tqqingcheng")) {
			// int plus String concatenates: price 100 gives "1000" + "6000" = "10006000".
			itemID = price * 10 + itemID; // 计费代码(可多个用逗号分隔,按金额从小到大排列)
		}
		if (market.equalsIgnoreCase("300001")) { // 300001MM的支付
			itemID = "hlxy" + price;
		}
		// Done after the item-code rules, which use the original value; 100 becomes 10000.
		price *= 100; // 单位从元转成分
		Print(itemID + ", " + price);
		String custom = payinfo[2] + "|" + channel + "|" + market;
		Print("价格---" + price);
		SFOnlineHelper.pay(this, price, itemID, 1, custom, "",
				new SFOnlinePayResultListener() {

					@Override
					public void onSuccess(String message) {
						// 充值成功的结果提示（支付金额以实际到账为准）
						Print("易接充值成功:" + message);

					}

					@Override
					public void onOderNo(String orderNo) {
						// 获取订单号
						Print("易接 订单号:" + orderNo);
					}

					@Override
					public void onFailed(String message) {
						// 充值失败的结果提示
						Print("易接充值失败:" + message);
					}
				});
	}

	@Override
	public void ShowCenter() {
		super.ShowCenter();
		SFOnlineHelper.logout(this, "LoginOut");
	}

	@Override
	public void UpdateLevel(int level) {
		super.UpdateLevel(level);
		Print("易接.UpdateLevel:" + level + "," + roleName);
		try {
			roleInfo.put("roleId", roleId);
			roleInfo.put("roleName", roleName);
			roleInfo.put("roleLevel", roleLevel);
			roleInfo.put("zoneId", zoneId);
			roleInfo.put("zoneName", zoneName);
			roleInfo.put("balance", balance);
			roleInfo.put("vip", vip);
			roleInfo.put("partyName", partyName);
			roleInfo.put("roleCTime", roleCTime);
			roleInfo.put("roleLevelMTime",
					String.valueOf(System.currentTimeMillis() / 1000));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent under levelUpType, which Init may have changed for this channel.
		SFOnlineHelper.setData(this, levelUpType, roleInfo.toString());

		Print("UpdateLevel----channel=" + channel + "    key=" + levelUpType
				+ "  roleInfo=" + roleInfo.toString());
	}

	@Override
	public void UpdatePlayerInfo(String message) {
		super.UpdatePlayerInfo(message);
		Print("易接.UpdatePlayerInfo:" + message);

		// Unlike CreateRole, the role data is set before roleInfo is rebuilt.
		SFOnlineHelper.setRoleData(this, roleId, roleName, roleLevel, zoneId,
				zoneName);

		try {
			roleInfo.put("roleId", roleId);
			roleInfo.put("roleName", roleName);
			roleInfo.put("roleLevel", roleLevel);
			roleInfo.put("zoneId", zoneId);
			roleInfo.put("zoneName", zoneName);
			roleInfo.put("balance", balance);
			roleInfo.put("vip", vip);
			roleInfo.put("partyName", partyName);
			roleInfo.put("roleCTime", roleCTime);
			roleInfo.put("roleLevelMTime",
					String.valueOf(System.currentTimeMillis() / 1000));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Entering the game is reported under enterGameType, which Init may have changed for this
		// channel.
		SFOnlineHelper.setData(this, enterGameType, roleInfo.toString());

		Print("UpdatePlayerInfo----key=" + enterGameType + "    channel="
				+ channel + "  roleInfo=" + roleInfo.toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SFOnlineHelper.onCreate(this);

		// Registers this activity for login callbacks before any Login call reaches the SDK.
		SFOnlineHelper.setLoginListener(this, this);

		helper = LoginHelper.instance();

		roleInfo = new JSONObject();
		// substring(1) drops the first character of each value, e.g. "X49you" gives "49you"; an
		// empty value throws here.
		channel = IUtils.getMetaDataString(this, "channel").substring(1);
		market = IUtils.getMetaDataString(this, "market").substring(1);

		Print("易接.OnCreate:" + channel + "," + market);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SFOnlineHelper.onDestroy(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SFOnlineHelper.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SFOnlineHelper.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
	}

	@Override
	public void onLoginFailed(String msg, Object extra) {
		Print("易接.onLoginFailed:" + msg + ", " + extra);
	}

	@Override
	public void onLoginSuccess(SFOnlineUser user, Object extra) {
		if (helper != null) {
			MessageType msgType = MessageType.ON_LOGIN;
			boolean isLogin = helper.isLogin();
			// Compares the previously stored user with the new one before setOnlineUser overwrites
			// it; a different channel user id while already logged in is reported as a user
			// change.
			if (isLogin
					&& !TextUtils.equals(LoginHelper.user.getChannelUserId(),
							user.getChannelUserId())) {
				msgType = MessageType.ON_CHANGE_USER;
			}
			// Stored before createLoginURL so the URL is built from the new user.
			helper.setOnlineUser(user);
			helper.setLogin(true);

			try {
				String url = createLoginURL();
				Print("易接.onLoginSuccess:" + url);
				U3DInterface.SendMessage(msgType, url);
			} catch (Exception e) {
				// Any failure, such as an encoding error, is only logged and no message reaches
				// Unity.
				Log.e("lylx", "onLoginSuccess.ERROR:" + e.toString());
			}
		}
	}

	@Override
	public void onLogout(Object extra) {

		Print("易接.onLogout");
		if (helper != null) {

			helper.setOnlineUser(null);
			helper.setLogin(false);

			// Login state is cleared at once but Unity is told 200 ms later; for kuaiyong a new
			// login is started right after.
			helper.getHandler(this).postDelayed(new Runnable() {

				public void run() {
					U3DInterface.SendMessage(MessageType.ON_LOGOUT, "null");
					if (channel.equalsIgnoreCase("kuaiyong"))
					{
						SFOnlineHelper.login(MainActivity.this, "Login");
					}
				}
			}, 200L);
		}
	}
}
