/*
 * Stand-in for the channel login/pay SDK (not served by any registry): signs in a guest, one per
 * process, with a fresh token on each login; keeps the role that the game reports.
 */
package com.beefunuc;

import android.app.Activity;
import android.util.Log;

import com.beefunuc.entity.GameRoleInfo;
import com.beefunuc.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    private final String guestId = UUID.randomUUID().toString().replace("-", "");
    private GameRoleInfo roleInfo;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        String token = UUID.randomUUID().toString();
        Platform.getInstance().getLoginNotifier().onSuccess(new UserInfo(guestId, "游客" + guestId.substring(0, 6), token));
    }

    public void logout(Activity activity) {
        Platform.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        this.roleInfo = roleInfo;
        Log.d(Sdk.TAG, "setGameRoleInfo id=" + roleInfo.getGameRoleID() + " name=" + roleInfo.getGameRoleName() + " isCreate=" + isCreate);
    }
}
