/*
 * Helper calls for the login flow. verifyNumber logs the number, blocks for 500 milliseconds and
 * always returns the same success text. getPhoneNumber POSTs a JSON body carrying the token to a
 * fixed server and maps the JSON reply to SpPhoneresult with Gson. Both block the calling thread,
 * so they must run off Android's main thread.
 */
package com.yf.nn.login.uitls;

import android.util.Log;

import com.google.gson.Gson;
import com.yf.nn.login.SpPhoneresult;
import com.yf.nn.util.NetUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MockRequest {
    private static final String TAG = MockRequest.class.getSimpleName();
    /**
     * @param token
     * @param phoneNumber
     * @return 本机号码校验结果
     */
    public static String verifyNumber(String token, String phoneNumber) {
        Log.i(TAG,  "进行本机号码校验：phoneNumber: " + phoneNumber);
        try {
            // 模拟请求号码校验地址，等待500毫秒，假设校验完成之后进行返回。
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "本机号码校验成功";
    }


    /**
     * @param token
     * @return 根据用户token 请求 用户手机号
     */
    public static SpPhoneresult getPhoneNumber(String token) {
        // Stays null unless the server answers 200 and Gson parses the body; any exception along
        // the way is printed and also leaves null, so callers must check for it.
        SpPhoneresult spPhoneresult = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL("http://203.0.113.10:8083/api/user/toGetPhoneNumBySP");
            // 执行我们带参数的post请求
            JSONObject jsonObject = new JSONObject();//创建一个 json 对象。
            jsonObject.put("accessToken",token);
            jsonObject.put("outId","123456");
            String param = String.valueOf(jsonObject);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            OutputStream os = httpURLConnection.getOutputStream();
            try {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                os.write(param.getBytes());
            } finally {
                os.close();
            }
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream is = httpURLConnection.getInputStream();
                String json;
                try {
                    json = NetUtils.readString(is);
                } finally {
                    is.close();
                }
                Gson gson = new Gson();
                try {
                    spPhoneresult = gson.fromJson(json,SpPhoneresult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Disconnects whenever a connection was opened, after both streams have been closed by
            // their own finally blocks.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return spPhoneresult;
    }

}
