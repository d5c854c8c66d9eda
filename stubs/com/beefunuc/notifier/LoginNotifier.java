/*
 * Stand-in for the channel login/pay SDK (not served by any registry): the login result notifier.
 */
package com.beefunuc.notifier;

import com.beefunuc.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String code, String msg);
}
