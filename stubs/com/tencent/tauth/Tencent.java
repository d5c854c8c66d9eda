/*
 * Stand-in for the QQ open SDK (not served by any registry; the QQ app is not here): a share
 * completes when every image it names is a readable file, and fails otherwise.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String image = params.getString("imageLocalUrl");
        answer(image == null ? Collections.<String>emptyList() : Collections.singletonList(image), listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        answer(images == null ? Collections.<String>emptyList() : images, listener);
    }

    private void answer(List<String> images, IUiListener listener) {
        if (images.isEmpty()) {
            listener.onError(new UiError(-6, "no image", "app " + appId));
            return;
        }
        for (String image : images) {
            if (!new File(image).canRead()) {
                listener.onError(new UiError(-6, "image not readable", image));
                return;
            }
        }
        listener.onComplete(null);
    }
}
