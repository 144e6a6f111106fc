// Stand-in for the WeChat open SDK's sign-in answer (wxsdk.open, not served by any registry): errCode 0 and a
// one-time code when the user agreed, with the request's state.
package wxsdk.open.base.model.auth;

public class AuthResponse {
    public static final int ERR_OK = 0;

    public final int errCode;
    public final String code;
    public final String state;

    public AuthResponse(int errCode, String code, String state) {
        this.errCode = errCode;
        this.code = code;
        this.state = state;
    }
}
