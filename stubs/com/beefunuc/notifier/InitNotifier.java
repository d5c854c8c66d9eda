/*
 * Stand-in for the channel login/pay SDK (not served by any registry): the init result notifier.
 */
package com.beefunuc.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
