// Stand-in for the SMS verification-code SDK (a sign-in service; not the real library). No SMS can
// be sent from here: the code it "sends" goes to the log under the tag "SMSSDK", and a submitted code
// is checked against the one last sent to that number.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        sentCodes.put(country + phone, code);
        Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": verification code " + code);
        notifyAll(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean ok = code != null && code.equals(sentCodes.get(country + phone));
        if (ok) {
            sentCodes.remove(country + phone);
        }
        notifyAll(EVENT_SUBMIT_VERIFICATION_CODE, ok ? RESULT_COMPLETE : RESULT_ERROR,
                ok ? phone : new Throwable("verification code mismatch"));
    }

    private static void notifyAll(final int event, final int result, final Object data) {
        for (final EventHandler handler : handlers) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.afterEvent(event, result, data);
                }
            }).start();
        }
    }
}
