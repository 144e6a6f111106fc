// Stand-in for the WeChat open SDK's API object (wxsdk.open, not served by any registry; a sign-in service is
// not rebuilt): WeChat counts as installed when its package is on the device, and sendReq answers as the
// WeChat app would once the user agrees, with a one-time code passed to the handler the app set.
package wxsdk.open.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import wxsdk.open.base.model.auth.AuthRequest;
import wxsdk.open.base.model.auth.AuthResponse;

public class WxApi {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;
    private final String appId;
    private ResponseHandler handler;

    public WxApi(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public void setResponseHandler(ResponseHandler handler) {
        this.handler = handler;
    }

    public boolean isWechatInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean sendReq(AuthRequest req) {
        if (!isWechatInstalled()) {
            return false;
        }
        final AuthResponse response = new AuthResponse(AuthResponse.ERR_OK,
                appId + "_" + UUID.randomUUID().toString().replace("-", ""), req.state);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (handler != null) {
                handler.onResp(response);
            }
        });
        return true;
    }

    public interface ResponseHandler {
        void onResp(AuthResponse response);
    }
}
