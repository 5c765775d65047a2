/*
 * Turns one platform event, given as a JSON string plus a numeric event type, into a game-side
 * action: a script callback through DomePluginHelper, a toast, an exit dialog, or another
 * DomePlatform call. The constructor stores both values, and run() parses the JSON once and then
 * switches on the type. DomePluginHelper's static fields carry state between events: the init
 * event writes channelID and the login event reads it.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.alvilia.channel.DomePlatform;
import com.alvilia.platform.tools.DomePfLog;

import org.json.JSONException;
import org.json.JSONObject;

class ResultRunnable implements Runnable {
	private final String result;
	private final int type;

	ResultRunnable(String res, int t) {
		result = res;
		type = t;
	}

	/**
	 * Toast and AlertDialog need a thread with a Looper, so run() must execute on one, such as the
	 * activity's UI thread.
	 */
	public void run() {

		try {

			// A malformed result or a missing required key throws here or below and drops the whole
			// event, so no script callback fires.
			JSONObject resObj = new JSONObject(result);

			switch (type) {
			case 10001:
				/** 平台初始化成功 */
				String plat = resObj.getString("plat");
				// Only the channel is kept from the init payload, and case 10003 puts it into the
				// login string, so the init event must arrive before login.
				DomePluginHelper.channelID = resObj.getString("channel");
				String subchannel = resObj.getString("subchannel");
				String uuid = resObj.getString("uuid");
				break;
			case 10003:
				/** 获取平台用户信息 */

				String domeUserid = resObj.getString("dome_user_id");
				String channel_userid = resObj.getString("channel_user_id");
				String dome_usertoken = resObj.getString("dome_user_token");

				// The login string joins three fields with '@'; user 42, channel 7 and token abc
				// give "42@7@abc".
				DomePluginHelper.callLuaFunction(DomePluginHelper.login_cb, domeUserid+"@"+DomePluginHelper.channelID+"@"+dome_usertoken);
				break;
			case 10006:
				/** 登录失败 */
				Toast.makeText(DomePluginHelper._activity, "登录失败!", Toast.LENGTH_SHORT).show();
				break;
			case 10005:
				/** 取消登录 */
				Toast.makeText(DomePluginHelper._activity, "登录取消!", Toast.LENGTH_SHORT).show();
				break;
			case 10004:
				/** 登录失败超时 */
				Toast.makeText(DomePluginHelper._activity, "请求超时!", Toast.LENGTH_SHORT).show();
				break;
			case 20001:
				/** 支付成功 */
				DomePluginHelper.callLuaFunction(DomePluginHelper.pay_cb,"success");
				DomePfLog.log("支付成功-----");
				break;
			case 20002:
				/** 支付失败 */
				DomePfLog.log("支付失败------");
				DomePluginHelper.callLuaFunction(DomePluginHelper.pay_cb,"failed");
				break;
			case 20003:
				/** 支付取消 */
				DomePfLog.log("支付取消------");
				DomePluginHelper.callLuaFunction(DomePluginHelper.pay_cb,"cancel");
				break;
			case 20004:
				/** 支付失败超时 */
				DomePfLog.log("支付失败超时------");
				// A timeout sends the script the same "failed" as other payment failures, and only
				// the toast tells the player it timed out.
				DomePluginHelper.callLuaFunction(DomePluginHelper.pay_cb,"failed");
				Toast.makeText(DomePluginHelper._activity, "请求超时!", Toast.LENGTH_SHORT).show();
				break;
			case 20005:
				/** 支付失败OTHER */
				DomePfLog.log("支付失败OTHER------");
				DomePluginHelper.callLuaFunction(DomePluginHelper.pay_cb,"failed");
				break;
			case 10014:
				/** 退出成功 */
				DomePluginHelper._activity.finish();
				// System.exit ends the process, so nothing after it in this case runs.
				System.exit(0);
				break;
			case 10015:
				/** 退出询问 */
				AlertDialog.Builder  builder = new AlertDialog.Builder(DomePluginHelper._activity);
				builder.setTitle("提示");
				builder.setMessage("确定退出游戏吗？");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice goes back to the platform as 1 for confirm and 0 for cancel.
						DomePlatform.getInstance().domePfExitResult(1);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DomePlatform.getInstance().domePfExitResult(0);
					}
				});
				builder.create().show();
				break;
			case 10008:
				/** 注销（自动注销） */
				DomePluginHelper.callLuaFunction(DomePluginHelper.logout_cb,"success");
				break;
			case 10009:
				/** 注销失败 */
				DomePluginHelper.callLuaFunction(DomePluginHelper.logout_cb,"failed");
				break;
			case 10010:
				/** 切换用户时回调 */
				DomePluginHelper.callLuaFunction(DomePluginHelper.logout_cb,"success");
				break;
			case 10011:
				/** 切换用户fail */
				DomePluginHelper.callLuaFunction(DomePluginHelper.logout_cb,"failed");
				break;
			case 10017:
				// The inner catch keeps a missing or non-numeric status inside this case, and the
				// event then ends without any callback.
				try {
					// Status is read again for each branch, and only 0 leads to an action.
					if (resObj.getInt("status") == 0) {
						DomePlatform.getInstance().domePfRealNameRegister();// 需要实名注册
					} else if (resObj.getInt("status") == 1) {
						// 不需要实名注册
					} else {
						int errorStatus = resObj.getInt("status");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 10018:
				// optString returns a default instead of throwing, so a missing msg still lets the
				// query run.
				String msg = resObj.optString("msg");
				DomePlatform.getInstance().domePfAntiAddictionQuery();// 需要调防沉迷查询
				break;
			// Unknown event types are ignored without a log or a callback.
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
