/*
 * Stand-in for the channel login/pay SDK (not served by any registry): the logout result notifier.
 */
package com.beefunuc.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
