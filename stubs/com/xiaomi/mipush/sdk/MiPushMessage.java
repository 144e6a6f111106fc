// Stand-in for Xiaomi's MiPushMessage (com.xiaomi.mipush.sdk, not served by any registry): a pushed message,
// passed through to the app (passThrough 1) or shown as a notification that arrived or was clicked.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;
    private final int passThrough;
    private final boolean arrived;

    public MiPushMessage(String content, int passThrough, boolean arrived) {
        this.content = content;
        this.passThrough = passThrough;
        this.arrived = arrived;
    }

    public String getContent() {
        return content;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public boolean isArrivedMessage() {
        return arrived;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", passThrough=" + passThrough + ", arrived=" + arrived + "}";
    }
}
