// Stand-in for the Aliyun one-key phone sign-in SDK: no carrier is reachable here (not the real library).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
