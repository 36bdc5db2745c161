/*
 * Turns a wired-headset broadcast into two flags, headset plugged and microphone present, read
 * from the intent's "state" and "microphone" extras, where a missing extra counts as 0. Only the
 * headset flag decides the "isheadphone" boolean saved in the "micinfo" preferences. The
 * microphone flag affects only which short toast is shown.
 */
package com.yf.nn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.yf.nn.util.SharedPreferencesUtil;

public class HeadsetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        int state = intent.getIntExtra("state", 0);
        boolean headset_flag=false;
        boolean mic_flag=false;
        // Any nonzero state counts as plugged, so a state of 1 sets headset_flag to true.
        if (state == 0) {
            headset_flag=false;
        } else {//有线耳机
           headset_flag=true;
        }
        String name = intent.getStringExtra("name");
        state = intent.getIntExtra("microphone", 0);

        if(state==0){//无麦克风
            mic_flag= false;

        }else{//有麦克风

            mic_flag= true;
        }

        String successLog = String.format("耳机插入: %b, 有麦克风: %b",headset_flag,mic_flag);
        String successLogHeadset = String.format("耳机插入: %b",headset_flag);
        String successLogMic = String.format("有麦克风: %b", mic_flag);
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context,"micinfo");
        // When both flags are true, one combined toast appears. Otherwise each true flag gets its
        // own toast, and an unplugged headset writes false without a headset toast.
        if (headset_flag &&mic_flag){
            sharedPreferencesUtil.putBoolean("isheadphone",true);

            Toast.makeText(context,successLog,Toast.LENGTH_SHORT).show();

        }else{

            if (headset_flag){
                sharedPreferencesUtil.putBoolean("isheadphone",true);
                Toast.makeText(context,successLogHeadset,Toast.LENGTH_SHORT).show();
            }else{

                sharedPreferencesUtil.putBoolean("isheadphone",false);
            }
            if (mic_flag) {
                Toast.makeText(context, successLogMic, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
