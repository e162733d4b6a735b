/*
 * Turns a QuickSDK pay request into a channel order and relays the channel's pay results back to
 * QuickSDK's pay notifier. pay stores the order id and OrderInfo, then fills an SYOrderInfo from
 * the logged-in user, the configured game id, and the role and goods data, and hands it to the
 * channel SDK. The listener registered in SdkAdapter.init later calls paySuccessed, payCanceled or
 * payFailed, and these read the stored fields, which hold only the latest order. Each notifier
 * call is skipped when no pay notifier is set.
 */
package com.quicksdk.apiadapter.shuyouyouxi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.shuyou.sdk.core.model.SYOrderInfo;
import com.shuyou.sdk.open.SYSDK;

public class PayAdapter implements IPayAdapter {

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private String tag;
	private OrderInfo orderInfo;
	private String payOrderId;

	public PayAdapter() {
		super();
		tag = ActivityAdapter.tag;
	}

	private static class AdapterHolder {
		static PayAdapter instance = new PayAdapter();
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo,
			GameRoleInfo gameRoleInfo) {
	}



	@Override
	public void pay(final Activity activity, String orderID, String orderData,
			OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		Log.d(tag, "pay");
		// Rejected before anything is stored, so earlier order data is left as it was for the
		// channel's answers to that order; the failure names no order.
		if (orderInfo == null) {
			Log.e(tag, "pay orderInfo is null error, return");
			if (QuickSDK.getInstance().getPayNotifier() != null) {
				QuickSDK.getInstance().getPayNotifier().onFailed("", "没有订单信息", "");
			}
			return;
		}
		// Stored before the channel call so that the result callbacks and the catch block's
		// payFailed can read them.
		payOrderId = orderID;
		this.orderInfo = orderInfo;
		try {

			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
			SYOrderInfo info = new SYOrderInfo();
			info.setUid(UserAdapter.getInstance().getUserInfo(activity).getUID());//quickSDK用户登录ID
			info.setAppId(AppConfig.getInstance().getConfigValue("cp_game_id"));
			info.setServerId(gameRoleInfo.getServerID()); // 区服ID
			info.setServerName(gameRoleInfo.getServerName()); // 区服名称
			info.setRoleId(gameRoleInfo.getGameRoleID());// 角色ID
			info.setRoleName(gameRoleInfo.getGameRoleName()); // 角色名称
			info.setRoleLevel(gameRoleInfo.getGameRoleLevel());// 角色等级
			info.setCpOrderId(payOrderId); // CP方的订单号
			info.setMoney(String.valueOf(orderInfo.getAmount()));// 商品面额（元）
			info.setProductId(orderInfo.getGoodsID());// 游戏中商品编号
			info.setProductName(orderInfo.getGoodsName());// 商品名称
			info.setProductDesc(orderInfo.getGoodsDesc());// 商品描述
			info.setCount(String.valueOf(orderInfo.getCount()));// 商品数量
			info.setQuantifier("个"); // 商品单位
			info.setTime("1470809747"); // 固定的时间戳
			info.setExtString(payOrderId);//CP自定义信息
			//支付接口调用
			SYSDK.getInstance().pay(info,activity);
			
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.PAY);
			this.payFailed(e);
		}
	}

	public String getCallbackURL() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://callback.sdk.quicksdk.net/callback/")
				.append(AppConfig.getInstance().getChannelType()).append("/")
				.append(AppConfig.getInstance().getProductCode());
		return sb.toString();
	}

	public String getGoodsDes() {
		// Prefixes the goods name with the count unless the count is 1: a count of 3 with goods
		// "Gem" gives "3Gem", and a count of 1 gives "Gem". Needs an order stored by pay.
		return (orderInfo.getCount() == 1 ? "" : orderInfo
				.getCount()) + orderInfo.getGoodsName();
	}

	public String getOrderId() {
		// Prefers the id passed to pay and falls back to the stored order's own cp order id when
		// that id is null or empty.
		return TextUtils.isEmpty(payOrderId) ? orderInfo.getCpOrderID()
				: payOrderId;
	}

	@Override
	public String getPayParams() {
		return null;
	}

	public void payCanceled() {
		Log.d(tag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Reports the cancel under the stored OrderInfo's cp order id, not the id the channel
			// returned.
			QuickSDK.getInstance().getPayNotifier()
					.onCancel(orderInfo.getCpOrderID());
		}
	}

	public void payFailed(String msg) {
		Log.e(tag, "pay failed: " + msg);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK
					.getInstance()
					.getPayNotifier()
					.onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
							msg == null ? "" : msg, "");
		}
	}

	public void payFailed(Throwable e) {
		Log.e(tag, "pay failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
		}
	}

	public void paySuccessed() {
		Log.d(tag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK
					.getInstance()
					.getPayNotifier()
					.onSuccess(payOrderId, orderInfo.getCpOrderID(),
							orderInfo.getExtrasParams());
		}
	}

}
