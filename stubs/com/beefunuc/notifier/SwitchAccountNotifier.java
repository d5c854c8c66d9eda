/*
 * Stand-in for the channel login/pay SDK (not served by any registry): the account switch result notifier.
 */
package com.beefunuc.notifier;

import com.beefunuc.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String code, String msg);
}
