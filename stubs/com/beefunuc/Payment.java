/*
 * Stand-in for the channel login/pay SDK (not served by any registry): no payment is taken here, so
 * every order answers unpaid.
 */
package com.beefunuc;

import android.app.Activity;
import android.util.Log;

import com.beefunuc.entity.GameRoleInfo;
import com.beefunuc.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(Sdk.TAG, "pay " + orderInfo.getCpOrderID() + " " + orderInfo.getGoodsName() + " " + orderInfo.getAmount() + " role=" + roleInfo.getGameRoleID());
        Platform.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "未支付", "");
    }
}
