/*
 * Stand-in for the channel login/pay SDK (not served by any registry): the pay result notifier.
 */
package com.beefunuc.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

    void onCancel(String cpOrderId);

    void onFailed(String cpOrderId, String message, String trace);
}
