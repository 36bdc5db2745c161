package com.yf.nn.application;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yf.nn.db.DemoHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoScenario;

public class BaseApplication extends Application {
    public static BaseApplication instance;
    private static final long ZEGO_APP_ID = 0L;
    private static final String ZEGO_APP_SIGN = "";
    private static ZegoExpressEngine zegoExpressEngine;

    /** 当前正在播放的列表视频 */
    public JCVideoPlayerStandard VideoPlaying;
    private HttpProxyCacheServer proxy;
    /** 发布视频允许的时长（秒） */
    private long upLoadVideoTimes = 15L;
    /** 正在编辑的动态文字 */
    private String dyContent = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DemoHelper.getInstance().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SDKInitializer.initialize(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    public static synchronized ZegoExpressEngine getZegoExpressEngine() {
        if (zegoExpressEngine == null) {
            zegoExpressEngine = ZegoExpressEngine.createEngine(ZEGO_APP_ID, ZEGO_APP_SIGN, true, ZegoScenario.GENERAL, instance, null);
        }
        return zegoExpressEngine;
    }

    public long getUpLoadVideoTimes() {
        return upLoadVideoTimes;
    }

    public void setUpLoadVideoTimes(Long upLoadVideoTimes) {
        this.upLoadVideoTimes = upLoadVideoTimes;
    }

    public String getDyContent() {
        return dyContent;
    }

    public void setDyContent(String dyContent) {
        this.dyContent = dyContent;
    }
}
