package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.JPushGlobals;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.DownloadRecord;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.helpers.AppChecker;
import cn.jpush.android.helpers.PushMessageHelper;
import cn.jpush.android.helpers.StatusReporter;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;

import java.io.File;

public class PushReceiver extends BroadcastReceiver
{
	private static final String[] z_2;
	public static PushEntity a_3 = null;

	@Override
	public void onReceive(Context paramContext, Intent paramIntent)
	{
		if (paramIntent == null)
		{
			Logger.warn(z_2[50], z_2[39]);
			return;
		}

		String action;
		try {
			action = paramIntent.getAction();
			Logger.debug(z_2[50], new StringBuilder()
					.append(z_2[8]).append(action).toString());
		} catch (NullPointerException localNullPointerException) {
			Logger.warn(z_2[50], z_2[48]);
			return;
		}

		if (!JPushGlobals.init(paramContext.getApplicationContext())) {
			return;
		}

		if (action.equals(z_2[7])) {
			ServiceInterface.startPushService(paramContext);
			ServiceInterface.requestHeartbeat(paramContext, 500);
		}
		else if (action.equals(z_2[18])) {
			String dataString = paramIntent.getDataString();

			if (dataString == null) {
				Logger.warn(z_2[50], action + z_2[10]);
				return;
			}
			if ((dataString.trim().length() <= 8) || (!dataString.startsWith(z_2[13]))) {
				Logger.warn(z_2[50], new StringBuilder()
						.append(z_2[23]).append(dataString).toString());
				return;
			}
			String dataPart = dataString.substring(8);

			String stored = DownloadRecord.find(paramContext, dataPart);
			StatusReporter.reportPackage(paramContext, dataPart, true);
			try {
				if (TextUtils.isEmpty(stored)) {
					return;
				}
				String[] parts = stored.split("");
				if (parts.length <= 0) {
					return;
				}
				String firstPart = parts[0];
				StatusReporter.report(firstPart, 1002, paramContext);

				String secondPart = "";
				if (parts.length >= 2) {
					secondPart = parts[1];
				}

				String thirdPart = "";
				if (parts.length >= 3)
					thirdPart = parts[2];

				Logger.error();
				if (!secondPart.equals(z_2[31]) &&
						!AppChecker.isInstalled(dataPart, secondPart, paramContext)) {
					Logger.debug();
					StatusReporter.report(firstPart, 1100, paramContext);
				}

				NotificationHelper.cancelNotification(paramContext, StringUtils.isEmpty(thirdPart) ? firstPart : thirdPart);

				return;
			}
			catch (Exception localException)
			{
				localException.getMessage();

				Logger.error();

				return;
			}

		}
		else if (action.equals(z_2[43])) {
			String dataString = paramIntent.getDataString();

			if (dataString == null) {
				Logger.warn(z_2[50], action + z_2[10]);
				return;
			}

			if ((dataString.trim().length() <= 8) || (!dataString.startsWith(z_2[13]))) {
				Logger.warn(z_2[50], new StringBuilder()
						.append(z_2[23]).append(dataString).toString());
				return;
			}
			String dataPart = dataString.substring(8);
			StatusReporter.reportPackage(paramContext, dataPart, false);
		} else if (action.equals(z_2[22])) {
			ServiceInterface.startPushService(paramContext);
		} else if (action.equals(z_2[16])) {
			PushEntity entity = (PushEntity)paramIntent.getSerializableExtra(z_2[34]);

			if ((entity == null) || (!entity.isApp())) {
				return;
			}
			StatusReporter.report(entity.messageId, 1015, paramContext);

			AppEntity fileEntity = (AppEntity)entity;

			Intent localIntent = new Intent();
			localIntent.addFlags(268435456);
			localIntent.setAction(z_2[41]);
			localIntent.setDataAndType(Uri.fromFile(new File(fileEntity.apkPath)), z_2[6]);
			paramContext.startActivity(localIntent);
		}
		else if (action.startsWith(z_2[21])) {
			int type = paramIntent.getIntExtra(z_2[38], 0);

			new StringBuilder().append(z_2[15]).append(type);
			Logger.debug();

			if (type == 0)
			{
				if (ServiceInterface.isPushStopped(paramContext))
				{
					Logger.infoTrace();
					return;
				}

				if (!AndroidUtil.isNetworkConnected(paramContext)) {
					Logger.infoTrace();
					return;
				}

			}

			String firstExtra = paramIntent.getStringExtra(z_2[30]);

			if (StringUtils.isEmpty(firstExtra)) {
				Logger.warn(z_2[50], z_2[35]);
			}
			else {
				String secondExtra = paramIntent.getStringExtra(z_2[40]);
				PushEntity localA = PushMessageHelper.parse(paramContext, firstExtra, paramIntent.getStringExtra(z_2[0]), secondExtra, paramIntent.getStringExtra(z_2[29]));

				if (localA == null) {
					Logger.warn();
				}
				else
				{
					localA.handedOver = true;
					PushMessageHelper.show(paramContext, localA);

					abortBroadcast();
				}
			}
		}
		else if (action.startsWith(z_2[12])) {
			boolean showToast = paramIntent.getBooleanExtra(z_2[42], false);
			if (showToast) {
				String toastText = paramIntent.getStringExtra(z_2[19]);

				int toastType = paramIntent.getIntExtra(z_2[51], -1);
				if (toastType == -1) {
					String replacementText = paramIntent.getStringExtra(z_2[4]);
					Toast plainToast = Toast.makeText(paramContext, toastText, 1);
					View toastView = plainToast.getView();
					if ((toastView instanceof LinearLayout)) {
						View firstChild = ((LinearLayout)toastView).getChildAt(0);
						if ((firstChild instanceof TextView)) {
							TextView localTextView = (TextView)firstChild;
							if (!StringUtils.isEmpty(replacementText)) {
								localTextView.setText(replacementText);
							}
							localTextView.setTextSize(13.0F);
						}
					}
					plainToast.show();
				} else {
					if (StringUtils.isEmpty(toastText)) {
						return;
					}

					String prefix = z_2[3];
					String middle = z_2[28];
					String separator = z_2[11];
					String ending = z_2[26];
					switch (toastType) {
					case 1:
						middle = z_2[37];
						separator = z_2[11];
						ending = z_2[25];
						break;
					case 2:
						middle = z_2[45];
						separator = z_2[11];
						ending = z_2[27];
					}

					StringBuilder message = new StringBuilder();
					message.append(prefix).append(toastText).append(middle).append(separator).append(ending).append(z_2[46]);
					SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(message);

					// highlight the toast text, the middle part without its two outer characters, and the ending
					int nameStart = prefix.length();
					int nameEnd = nameStart + toastText.length();
					localSpannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), nameStart, nameEnd, 33);
					int middleStart = nameEnd + 2;
					int middleEnd = middleStart + middle.length() - 2;
					localSpannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), middleStart, middleEnd, 33);

					int endingStart = middleEnd + separator.length();
					localSpannableStringBuilder.setSpan(new ForegroundColorSpan(-13527041), endingStart, endingStart + ending.length(), 33);

					Toast styledToast = Toast.makeText(paramContext, toastText, 1);
					View toastView = styledToast.getView();
					if ((toastView instanceof LinearLayout)) {
						View firstChild = ((LinearLayout)toastView).getChildAt(0);
						if ((firstChild instanceof TextView)) {
							TextView localTextView = (TextView)firstChild;
							if (localSpannableStringBuilder != null) {
								localTextView.setText(localSpannableStringBuilder);
							}
							localTextView.setTextSize(13.0F);
						}
					}
					styledToast.show();
				}
			} else {
				String reportId = paramIntent.getStringExtra(z_2[47]);
				if (!StringUtils.isEmpty(reportId)) {
					String reportFlag = paramIntent.getStringExtra(z_2[1]);
					new StringBuilder().append(z_2[2]).append(reportFlag);
					Logger.debug();
					boolean skipReport = reportFlag != null && "".equals(reportFlag);
					if (!skipReport) {
						StatusReporter.report(reportId, 1000, paramContext);
					}
				}

				if (!AndroidUtil.hasReceiver(paramContext, z_2[17], true)) {
					Logger.debug(z_2[50], z_2[33]);
					AndroidUtil.startLauncherActivity(paramContext);
					return;
				}

				Intent localIntent = new Intent(z_2[17]);
				localIntent.putExtras(paramIntent.getExtras());

				String category = paramIntent.getStringExtra(z_2[36]);
				if (StringUtils.isEmpty(category)) category = paramContext.getPackageName();
				localIntent.addCategory(category);
				new StringBuilder().append(z_2[20]).append(category);
				Logger.infoTrace();
				paramContext.sendBroadcast(localIntent, category + z_2[14]);
			}
		}
		else {
			if (!action.equalsIgnoreCase(z_2[32]))
				return;
			NetworkInfo localNetworkInfo = (NetworkInfo)paramIntent.getParcelableExtra(z_2[44]);
			if (localNetworkInfo == null) {
				Logger.warn();
				return;
			}

			new StringBuilder().append(z_2[5]).append(localNetworkInfo.toString());
			Logger.debug();
			if ((2 == localNetworkInfo.getType()) || (3 == localNetworkInfo.getType()))
			{
				Logger.debug();
				return;
			}
			boolean connected = false;
			if (paramIntent.getBooleanExtra(z_2[49], false)) {
				Logger.debug();
				JPushGlobals.networkConnected = false;
				ServiceInterface.onNetworkDown(paramContext); } else {
					if (NetworkInfo.State.CONNECTED.equals(localNetworkInfo.getState())) {
						Logger.debug();
						ServiceInterface.onNetworkUp(paramContext);
						JPushGlobals.networkConnected = true;
						if (DownloadService.hasPendingTasks()) {
							DownloadService.resumeQueued(paramContext);
						}
						connected = true;
					} else if (NetworkInfo.State.DISCONNECTED.equals(localNetworkInfo.getState())) {
						Logger.debug();
						JPushGlobals.networkConnected = false;
						ServiceInterface.onNetworkDown(paramContext);
					} else {
						new StringBuilder().append(z_2[9]).append(localNetworkInfo.getState()).append(z_2[24]);
						Logger.debug();
					}
				}
			AndroidUtil.onNetworkChanged(paramContext, connected);
		}
	}
	static
	{
		// decodes the obfuscated string table
		String[] decoded = new String[52];
		int index = -1;
		int slot = 0;
		String encoded = "";
		while (true)
		{
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			// a one-character string is decoded once before the length check; an empty one passes through
			boolean decodeNow = length == 1;
			while (decodeNow || pos < length)
			{
				int key;
				switch (pos % 5)
				{
					case 0: key = 12; break;
					case 1: key = 25; break;
					case 2: key = 13; break;
					case 3: key = 109; break;
					default: key = 13; break;
				}
				chars[pos] = (char) (key ^ chars[pos]);
				pos++;
				decodeNow = false;
			}

			decoded[slot] = new String(chars).intern();
			if (index == 50)
			{
				break;
			}
			slot = index + 2;
			index++;
			encoded = "";
		}
		z_2 = decoded;
	}
}
