// Stand-in for the WeChat open SDK's sign-in request (wxsdk.open, not served by any registry; a sign-in service
// is not rebuilt): the scope asked for and a state returned with the answer.
package wxsdk.open.base.model.auth;

public class AuthRequest {
    public String scope;
    public String state;
}
