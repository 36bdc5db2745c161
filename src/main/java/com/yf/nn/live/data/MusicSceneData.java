/*
 * Builds the two option lists for a live room's sound settings and applies a chosen option to a
 * ZegoExpressEngine. MusicSceneData returns the voice-changer choices and MusicSceneData2 the
 * reverb choices, each as MusicSceneBean items that carry a drawable and a label. setSceneMap
 * later receives one of those labels and switches on its exact text to call the matching engine
 * preset. The label text is the only link between the lists and the switch, so a label changed in
 * one place and not the other falls to the default branch, which clears both the voice changer and
 * the reverb.
 */
package com.yf.nn.live.data;

import android.content.Context;

import com.yf.nn.R;
import com.yf.nn.live.bean.MusicSceneBean;
import com.yf.nn.util.SharedPreferencesUtil;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoVoiceChangerPreset;
import im.zego.zegoexpress.entity.ZegoReverbParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; the two list builders are instance methods, so callers need an instance, while
 * setSceneMap is static.
 */
public class MusicSceneData {
    /**
     * Because it has a return type, Java treats this as an ordinary method that only shares the
     * class name, not as a constructor. Each call builds a fresh list in display order, and every
     * label in it maps to a setVoiceChangerPreset case in setSceneMap, the first one to
     * ZegoVoiceChangerPreset.NONE.
     */
    public List<MusicSceneBean> MusicSceneData(Context context) {
        List<MusicSceneBean> datas = new ArrayList<>();
        MusicSceneBean musicSceneBean = new MusicSceneBean();
        // All seven entries in this list use the same drawable, so only the label tells them
        // apart.
        musicSceneBean.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean.setSceneTExt("原声");
        datas.add(musicSceneBean);

        MusicSceneBean musicSceneBean2 = new MusicSceneBean();
        musicSceneBean2.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean2.setSceneTExt("男变童");
        datas.add(musicSceneBean2);

        MusicSceneBean musicSceneBean3 = new MusicSceneBean();
        musicSceneBean3.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean3.setSceneTExt("男变女");
        datas.add(musicSceneBean3);

        MusicSceneBean musicSceneBean4 = new MusicSceneBean();
        musicSceneBean4.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean4.setSceneTExt("女变童");
        datas.add(musicSceneBean4);

        MusicSceneBean musicSceneBean5 = new MusicSceneBean();
        musicSceneBean5.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean5.setSceneTExt("女变男");
        datas.add(musicSceneBean5);

        MusicSceneBean musicSceneBean6 = new MusicSceneBean();
        musicSceneBean6.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean6.setSceneTExt("老外");
        datas.add(musicSceneBean6);

        MusicSceneBean musicSceneBean7 = new MusicSceneBean();
        musicSceneBean7.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean7.setSceneTExt("机器人");
        datas.add(musicSceneBean7);
        return datas;
    }

    /**
     * Returns the reverb choices: the first label reaches the branch that switches reverb off and
     * resets the stored reverb values, and the others map to reverb presets, except the second,
     * which maps to a voice-changer preset.
     */
    public List<MusicSceneBean> MusicSceneData2(Context context) {

        List<MusicSceneBean> datas = new ArrayList<>();
        MusicSceneBean musicSceneBean1 = new MusicSceneBean();
        musicSceneBean1.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean1.setSceneTExt("无");
        datas.add(musicSceneBean1);

        MusicSceneBean musicSceneBean2 = new MusicSceneBean();
        musicSceneBean2.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        // Although it is in the reverb list, setSceneMap handles this label with
        // setVoiceChangerPreset(ETHEREAL), so choosing it changes the voice changer and leaves the
        // current reverb preset as it was.
        musicSceneBean2.setSceneTExt("空灵");
        datas.add(musicSceneBean2);

        MusicSceneBean musicSceneBean3 = new MusicSceneBean();
        // The only entry in either list with its own drawable.
        musicSceneBean3.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_scene_yinyueting_icon));
        musicSceneBean3.setSceneTExt("音乐厅");
        datas.add(musicSceneBean3);

        MusicSceneBean musicSceneBean4 = new MusicSceneBean();
        musicSceneBean4.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean4.setSceneTExt("山谷");
        datas.add(musicSceneBean4);

        MusicSceneBean musicSceneBean5 = new MusicSceneBean();
        musicSceneBean5.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean5.setSceneTExt("小房间");
        datas.add(musicSceneBean5);

        MusicSceneBean musicSceneBean6 = new MusicSceneBean();
        musicSceneBean6.setBackgroudImg(context.getResources().getDrawable(R.drawable.ktv_choose_adjust_yuanshen));
        musicSceneBean6.setSceneTExt("大房间");
        datas.add(musicSceneBean6);

        return datas;

    }

    /**
     * Voice-changer cases touch only the voice changer and reverb cases touch only the reverb, so
     * one voice choice and one reverb choice stay in effect together until either is replaced. sp
     * is written only in the reset branch. A null label throws NullPointerException, since a
     * switch on a String calls hashCode on it.
     */
    public static void setSceneMap(ZegoExpressEngine mEngine, String sceneText, SharedPreferencesUtil sp) {
        switch (sceneText) {
            case "原声":
                mEngine.setVoiceChangerPreset(ZegoVoiceChangerPreset.NONE);
                break;
            case "男变童":
                mEngine.setVoiceChangerPreset(ZegoVoiceChangerPreset.MEN_TO_CHILD);
                break;
            case "男变女":
                mEngine.setVoiceChangerPreset(ZegoVoiceChangerPreset.MEN_TO_WOMEN);
                break;
            case "女变童":
                mEngine.setVoiceChangerPreset(ZegoVoiceChangerPreset.WOMEN_TO_CHILD);
                break;
            case "女变男":
                mEngine.setVoiceChangerPreset(ZegoVoiceChangerPreset.WOMEN_TO_MEN);
                break;
            case "老外":
                mEngine.setVoiceChangerPreset(ZegoVoiceChangerPreset.FOREIGNER);
                break;
            case "机器人":
                mEngine.setVoiceChangerPreset(ZegoVoiceChangerPreset.ANDROID);
                break;
            case "空灵":
                mEngine.setVoiceChangerPreset(ZegoVoiceChangerPreset.ETHEREAL);
                break;

            case "音乐厅":
                mEngine.setReverbPreset(ZegoReverbPreset.CONCER_HALL);
                break;
            case "山谷":
                mEngine.setReverbPreset(ZegoReverbPreset.VALLEY);
                break;
            case "小房间":
                mEngine.setReverbPreset(ZegoReverbPreset.SOFT_ROOM);
                break;
            case "大房间":
                mEngine.setReverbPreset(ZegoReverbPreset.LARGE_ROOM);
                break;
            case "无":
                // Reset branch: after turning the reverb preset off, it also pushes explicit
                // parameters to the engine (room size, damping and reverberance 0, dry/wet ratio
                // 1) and saves the same four values in the preferences, so the stored custom
                // reverb values match what was just applied.
                ZegoReverbParam param = new ZegoReverbParam();
                mEngine.setReverbPreset(ZegoReverbPreset.NONE);
                param.roomSize = 0f;
                param.dryWetRatio = 1f;
                param.damping = 0f;
                param.reverberance = 0.f;
                mEngine.setReverbParam(param);
                sp.putFloat("ktv_hunxiang_roomsize", 0f);
                sp.putFloat("ktv_hunxiang_drywetratio", 1f);
                sp.putFloat("ktv_hunxiang_damping", 0f);
                sp.putFloat("ktv_hunxiang_reverberance", 0f);
                break;
            // Any unknown label, such as one spelled differently in the builders, clears both the
            // voice changer and the reverb preset but leaves the preferences untouched.
            default:
                mEngine.setVoiceChangerPreset(ZegoVoiceChangerPreset.NONE);
                mEngine.setReverbPreset(ZegoReverbPreset.NONE);

                break;

        }
    }
}
