/*
 * Handles the push client's broadcasts. It first makes sure the shared globals are initialised,
 * then picks a branch by comparing the intent action with entries of a static string table filled
 * when the class loads. Depending on the branch, it starts the push service, reports package
 * installs and removals, opens an installer for a pushed app entity, turns an incoming message
 * into a shown notification, shows toasts, forwards notification events to the app, or tracks
 * connectivity. Network state is kept in JPushGlobals.networkConnected and passed on to
 * ServiceInterface, DownloadService and AndroidUtil.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
	/**
	 * Holds 52 entries filled once by the static initializer. Every action name, extra key, log
	 * tag and message text in onReceive is read from it by index, so these indexes must stay in
	 * step with the initializer.
	 */
	private static final String[] strings;
	public static PushEntity a_3 = null;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent == null)
		{
			Logger.warn(strings[50], strings[39]);
			return;
		}

		String action;
		// Any NullPointerException while reading and logging the action ends the call with a
		// warning, before any global state is touched.
		try {
			action = intent.getAction();
			Logger.debug(strings[50], new StringBuilder()
					.append(strings[8]).append(action).toString());
		} catch (NullPointerException e) {
			Logger.warn(strings[50], strings[48]);
			return;
		}

		// Nothing is handled until the global state is set up from the application context; a
		// false result drops the broadcast.
		if (!JPushGlobals.init(context.getApplicationContext())) {
			return;
		}

		// Starting the service is followed at once by a heartbeat request with the argument 500.
		if (action.equals(strings[7])) {
			ServiceInterface.startPushService(context);
			ServiceInterface.requestHeartbeat(context, 500);
		}
		else if (action.equals(strings[18])) {
			String dataString = intent.getDataString();

			if (dataString == null) {
				Logger.warn(strings[50], action + strings[10]);
				return;
			}
			// The trimmed data string must be longer than 8 characters and begin with a fixed
			// table prefix. The first 8 characters are then cut off, so the prefix check and the
			// substring length must agree; for example, a 12-character string leaves its last 4
			// characters as dataPart.
			if ((dataString.trim().length() <= 8) || (!dataString.startsWith(strings[13]))) {
				Logger.warn(strings[50], new StringBuilder()
						.append(strings[23]).append(dataString).toString());
				return;
			}
			String dataPart = dataString.substring(8);

			// The package report is sent even when no record is found; the stored record only
			// drives the message-level reports and the notification cancel below.
			String stored = DownloadRecord.find(context, dataPart);
			StatusReporter.reportPackage(context, dataPart, true);
			try {
				if (TextUtils.isEmpty(stored)) {
					return;
				}
				String[] parts = stored.split("");
				if (parts.length <= 0) {
					return;
				}
				// The first field is reported with code 1002. The optional second field feeds the
				// installed check, and the optional third field overrides which id the
				// notification is cancelled by.
				String firstPart = parts[0];
				StatusReporter.report(firstPart, 1002, context);

				String secondPart = "";
				if (parts.length >= 2) {
					secondPart = parts[1];
				}

				String thirdPart = "";
				if (parts.length >= 3)
					thirdPart = parts[2];

				Logger.error();
				// Code 1100 is reported only when the second field differs from a fixed table
				// entry and AppChecker finds the package not installed with it.
				if (!secondPart.equals(strings[31]) &&
						!AppChecker.isInstalled(dataPart, secondPart, context)) {
					Logger.debug();
					StatusReporter.report(firstPart, 1100, context);
				}

				NotificationHelper.cancelNotification(context, StringUtils.isEmpty(thirdPart) ? firstPart : thirdPart);

				return;
			}
			catch (Exception e)
			{
				e.getMessage();

				Logger.error();

				return;
			}

		}
		else if (action.equals(strings[43])) {
			String dataString = intent.getDataString();

			if (dataString == null) {
				Logger.warn(strings[50], action + strings[10]);
				return;
			}

			if ((dataString.trim().length() <= 8) || (!dataString.startsWith(strings[13]))) {
				Logger.warn(strings[50], new StringBuilder()
						.append(strings[23]).append(dataString).toString());
				return;
			}
			// Uses the same validation and 8-character cut as the install branch, but sends the
			// package report with false.
			String dataPart = dataString.substring(8);
			StatusReporter.reportPackage(context, dataPart, false);
		} else if (action.equals(strings[22])) {
			ServiceInterface.startPushService(context);
		} else if (action.equals(strings[16])) {
			PushEntity entity = (PushEntity)intent.getSerializableExtra(strings[34]);

			if ((entity == null) || (!entity.isApp())) {
				return;
			}
			// Code 1015 is reported before the installer activity starts. FLAG_ACTIVITY_NEW_TASK
			// is needed because a receiver's context has no task of its own.
			StatusReporter.report(entity.messageId, 1015, context);

			AppEntity appEntity = (AppEntity)entity;

			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(strings[41]);
			installIntent.setDataAndType(Uri.fromFile(new File(appEntity.apkPath)), strings[6]);
			context.startActivity(installIntent);
		}
		else if (action.startsWith(strings[21])) {
			// The type defaults to 0 when the extra is absent. Only type 0 is dropped when push is
			// stopped or the network is down; other types go on regardless.
			int type = intent.getIntExtra(strings[38], 0);

			new StringBuilder().append(strings[15]).append(type);
			Logger.debug();

			if (type == 0)
			{
				if (ServiceInterface.isPushStopped(context))
				{
					Logger.infoTrace();
					return;
				}

				if (!AndroidUtil.isNetworkConnected(context)) {
					Logger.infoTrace();
					return;
				}

			}

			String message = intent.getStringExtra(strings[30]);

			if (StringUtils.isEmpty(message)) {
				Logger.warn(strings[50], strings[35]);
			}
			else {
				String messageId = intent.getStringExtra(strings[40]);
				// Parsing combines the message body with three more extras; a null result means
				// nothing is shown.
				PushEntity entity = PushMessageHelper.parse(context, message, intent.getStringExtra(strings[0]), messageId, intent.getStringExtra(strings[29]));

				if (entity == null) {
					Logger.warn();
				}
				else
				{
					// The entity is marked as handed over before it is shown. abortBroadcast then
					// keeps lower-priority receivers of this ordered broadcast from also handling
					// it.
					entity.handedOver = true;
					PushMessageHelper.show(context, entity);

					abortBroadcast();
				}
			}
		}
		else if (action.startsWith(strings[12])) {
			boolean showToast = intent.getBooleanExtra(strings[42], false);
			if (showToast) {
				String toastText = intent.getStringExtra(strings[19]);

				// A toast type of -1, the default, shows plain text, optionally replaced by
				// another extra. Any other value builds a styled message and needs non-empty toast
				// text.
				int toastType = intent.getIntExtra(strings[51], -1);
				if (toastType == -1) {
					String replacementText = intent.getStringExtra(strings[4]);
					Toast plainToast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
					View toastView = plainToast.getView();
					if ((toastView instanceof LinearLayout)) {
						View firstChild = ((LinearLayout)toastView).getChildAt(0);
						if ((firstChild instanceof TextView)) {
							TextView textView = (TextView)firstChild;
							if (!StringUtils.isEmpty(replacementText)) {
								textView.setText(replacementText);
							}
							// TextView.setTextSize(float) takes scaled-pixel units.
							textView.setTextSize(13.0F);
						}
					}
					plainToast.show();
				} else {
					if (StringUtils.isEmpty(toastText)) {
						return;
					}

					String prefix = strings[3];
					String middle = strings[28];
					String separator = strings[11];
					String ending = strings[26];
					// Types 1 and 2 swap in other middle and ending texts; any other value keeps
					// the defaults.
					switch (toastType) {
					case 1:
						middle = strings[37];
						separator = strings[11];
						ending = strings[25];
						break;
					case 2:
						middle = strings[45];
						separator = strings[11];
						ending = strings[27];
					}

					StringBuilder message = new StringBuilder();
					message.append(prefix).append(toastText).append(middle).append(separator).append(ending).append(strings[46]);
					SpannableStringBuilder styledText = new SpannableStringBuilder(message);

					// highlight the toast text, the middle part without its two outer characters, and the ending
					int nameStart = prefix.length();
					int nameEnd = nameStart + toastText.length();
					styledText.setSpan(new ForegroundColorSpan(-13527041), nameStart, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Example: a prefix of 3 characters and toast text of 5 give nameStart 3 and
					// nameEnd 8. Then middleStart is 10 and, for a 6-character middle, middleEnd
					// is 14, the end of the middle. With a 1-character separator, endingStart is
					// 15. All three spans use the same ARGB colour int.
					int middleStart = nameEnd + 2;
					int middleEnd = middleStart + middle.length() - 2;
					styledText.setSpan(new ForegroundColorSpan(-13527041), middleStart, middleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					int endingStart = middleEnd + separator.length();
					styledText.setSpan(new ForegroundColorSpan(-13527041), endingStart, endingStart + ending.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					// The toast is made with the plain text. Only when its view is a LinearLayout
					// whose first child is a TextView does that TextView receive the styled text;
					// otherwise the plain text shows.
					Toast styledToast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
					View toastView = styledToast.getView();
					if ((toastView instanceof LinearLayout)) {
						View firstChild = ((LinearLayout)toastView).getChildAt(0);
						if ((firstChild instanceof TextView)) {
							TextView textView = (TextView)firstChild;
							if (styledText != null) {
								textView.setText(styledText);
							}
							textView.setTextSize(13.0F);
						}
					}
					styledToast.show();
				}
			} else {
				// Without the toast flag, the intent is a notification event. A non-empty id is
				// reported with code 1000 unless the second extra sets skipReport.
				String reportId = intent.getStringExtra(strings[47]);
				if (!StringUtils.isEmpty(reportId)) {
					String reportFlag = intent.getStringExtra(strings[1]);
					new StringBuilder().append(strings[2]).append(reportFlag);
					Logger.debug();
					boolean skipReport = reportFlag != null && "".equals(reportFlag);
					if (!skipReport) {
						StatusReporter.report(reportId, 1000, context);
					}
				}

				// When no receiver is registered for the forward action, the app's launcher
				// activity is opened instead and nothing is forwarded.
				if (!AndroidUtil.hasReceiver(context, strings[17], true)) {
					Logger.debug(strings[50], strings[33]);
					AndroidUtil.startLauncherActivity(context);
					return;
				}

				Intent forwardIntent = new Intent(strings[17]);
				forwardIntent.putExtras(intent.getExtras());

				// The forwarded intent copies all extras and targets a category, which defaults to
				// the app's package name. It is sent with a permission built from the category
				// plus a fixed suffix, so only receivers holding that permission get it.
				String category = intent.getStringExtra(strings[36]);
				if (StringUtils.isEmpty(category)) category = context.getPackageName();
				forwardIntent.addCategory(category);
				new StringBuilder().append(strings[20]).append(category);
				Logger.infoTrace();
				context.sendBroadcast(forwardIntent, category + strings[14]);
			}
		}
		else {
			// Any other action is ignored unless it matches this table entry case-insensitively;
			// its extra is expected to hold a NetworkInfo.
			if (!action.equalsIgnoreCase(strings[32]))
				return;
			NetworkInfo networkInfo = intent.getParcelableExtra(strings[44]);
			if (networkInfo == null) {
				Logger.warn();
				return;
			}

			new StringBuilder().append(strings[5]).append(networkInfo.toString());
			Logger.debug();
			// MMS and SUPL network types are ignored, so these side connections never toggle the
			// push connection.
			if ((ConnectivityManager.TYPE_MOBILE_MMS == networkInfo.getType()) || (ConnectivityManager.TYPE_MOBILE_SUPL == networkInfo.getType()))
			{
				Logger.debug();
				return;
			}
			boolean connected = false;
			// When this boolean extra is set, the network is treated as down whatever its reported
			// state. Otherwise CONNECTED brings the service up and resumes queued downloads,
			// DISCONNECTED brings it down, and other states are only logged.
			if (intent.getBooleanExtra(strings[49], false)) {
				Logger.debug();
				JPushGlobals.networkConnected = false;
				ServiceInterface.onNetworkDown(context); } else {
					if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
						Logger.debug();
						ServiceInterface.onNetworkUp(context);
						JPushGlobals.networkConnected = true;
						if (DownloadService.hasPendingTasks()) {
							DownloadService.resumeQueued(context);
						}
						connected = true;
					} else if (NetworkInfo.State.DISCONNECTED.equals(networkInfo.getState())) {
						Logger.debug();
						JPushGlobals.networkConnected = false;
						ServiceInterface.onNetworkDown(context);
					} else {
						new StringBuilder().append(strings[9]).append(networkInfo.getState()).append(strings[24]);
						Logger.debug();
					}
				}
			// Every connectivity change that reaches this point, down included, ends here;
			// connected is true only on the CONNECTED path.
			AndroidUtil.onNetworkChanged(context, connected);
		}
	}
	/**
	 * Runs once when the class loads, before any onReceive, and fills all 52 slots.
	 */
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
				// Each character is XORed with one of five keys chosen by its position modulo 5,
				// so the key sequence repeats every five characters.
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
			// Slot 0 is filled first with index -1, and each later slot is index plus 2 before
			// index moves up by one. Slot 51 is therefore paired with index 50, where the loop
			// stops.
			if (index == 50)
			{
				break;
			}
			slot = index + 2;
			index++;
			encoded = "";
		}
		strings = decoded;
	}
}
