/*
 * Inspects each API response for session problems and triggers navigation through UserSession.
 * isResponseExpired returns false on every path, so it acts only through side effects.
 */
package com.lantavo.driver.network.interceptor;

import com.lantavo.arms.http.interceptor.BaseResponseInterceptor;
import com.lantavo.driver.navigation.UserSession;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponseInterceptor extends BaseResponseInterceptor {

    // A 401 sends the user back to login; a missing supplier selection opens the organization choice.
    @Override
    public boolean isResponseExpired(Response response, String body) {
        if (response.code() == 401) {
            UserSession.backToLogin();
        }
        // The 401 branch does not return, so both status checks run independently; only a 200 body
        // is parsed.
        if (response.code() == 200) {
            try {
                // A 200 body that is not a JSON object makes this throw JSONException, which is
                // rethrown below as an unchecked RuntimeException.
                JSONObject obj = new JSONObject(body);
                if (obj.has("errorCode")) {
                    String errCode = obj.getString("errorCode");
                    if (errCode.equals("permission.supplier-not-selected")) {
                        UserSession.openOrganization();
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        // Any path that does not throw ends here, including the 401 and supplier cases.
        return false;
    }

    @Override
    public Response onResponseExpired(Interceptor.Chain chain, String body) {
        return null;
    }

}
