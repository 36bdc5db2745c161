// Stand-in for the SMS verification-code SDK's callback (a sign-in service; not the real library).
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
