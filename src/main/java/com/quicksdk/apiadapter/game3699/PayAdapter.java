/*
 * Bridges QuickSDK payment requests to KyzhLib.startPay and turns the channel's callbacks into
 * QuickSDK pay notifications. pay stores the host order ID and OrderInfo in this one shared
 * instance. The success and failure helpers read those fields when the channel answers, so a
 * callback reports against the latest pay call. Exceptions raised while starting a payment go to
 * ExCollector and then to the failure notifier.
 */
package com.quicksdk.apiadapter.game3699;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.PayListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

    /**
     * Kept between pay and its asynchronous callbacks, and replaced on each new pay call.
     */
    private OrderInfo orderInfo;
    private String orderID;
    private String tag = ActivityAdapter.tag;

    /*
     * orderID 宿主订单的唯一标记 orderInfo 订单信息 roleInfo 支付时当前登录角色的信息
     */
    @Override
    public void pay(final Activity activity, final String orderID, String channelOrderID, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(tag, "pay");

        // A missing order ends the call before either field is updated; payFailed(String) accepts
        // a null orderInfo field for this case.
        if(orderInfo == null){
            Log.e(tag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        this.orderID = orderID;
        this.orderInfo = orderInfo;
        try {
            // The role must reach CheckGameRoleInfo first, because the server and role ID lines
            // below read it back from there.
            CheckGameRoleInfo.setGameRoleInfo(roleInfo);
            String cporderid = getOrderId();
            String serverid = CheckGameRoleInfo.getServerID();
            String charid = CheckGameRoleInfo.getGameRoleID();
            String pay_money = String.valueOf(orderInfo.getAmount());
            // The same value as cporderid is sent again as the extra info.
            String extinfo = getOrderId();
            
            KyzhLib.startPay(activity,cporderid,serverid,pay_money,charid , extinfo,
            	new PayListener() {//cp侧支付回调处理
					@Override
					public void success(String cpOrderId) {
						paySuccessed();
					}
					@Override
					public void error(String error) {
						payFailed(error);
					}
            });
        } catch (Exception ex) {
            ExCollector.reportError(ex,ExNode.PAY);
            payFailed(ex);
        }
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
    	return;
    }

    /**
     * Adds the count as a prefix only when it is not 1: count 1 with name Gem gives Gem, and count
     * 3 gives 3Gem.
     */
    public String getGoodsDes() {
        return (orderInfo.getCount()==1?"":orderInfo.getCount()) + orderInfo.getGoodsName();
    }

    /**
     * Prefers the host order ID. When it is null or empty, falls back to the CP order ID, so an
     * empty orderID with cpOrderID A1 yields A1.
     */
    public String getOrderId() {
        return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
    }

    public String getCallbackURL() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://callback.sdk.quicksdk.net/callback/").append(AppConfig.getInstance().getChannelType()).append("/").append(AppConfig.getInstance().getProductCode());
        return sb.toString();
    }

    public void paySuccessed() {
        Log.d(tag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Reports the host order ID held from pay, not the value passed to startPay, along
            // with the CP order ID and extras.
            QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

    public void payFailed(Throwable ex) {
        Log.e(tag, "pay failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), ex.getMessage(), "");
        }
    }

    public void payFailed(String content) {
        Log.e(tag, "pay failed: " + content);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // A null message becomes empty text.
            String cpOrderID = orderInfo == null ? "" : orderInfo.getCpOrderID();
            QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderID, (content == null ? "" : content), "");
        }
    }

    public void payCanceled() {
        Log.d(tag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    // 为当前渠道的支付接口传递相关的支付参数
    @Override
    public String getPayParams() {
        return null;
    }

    /**
     * Holder idiom: the JVM creates the instance when AdapterHolder is first loaded, which happens
     * on the first getInstance call.
     */
    private static class AdapterHolder {
        private static PayAdapter adapter = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

}
