/*
 * Stand-in for the channel login/pay SDK (not served by any registry): the exit result notifier.
 */
package com.beefunuc.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
