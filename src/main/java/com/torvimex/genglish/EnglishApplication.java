/*
 * Runs once at app start to set up shared static state: it keeps the application context, starts
 * Fresco and the LeanCloud client, and creates and registers the WeChat API handle that ShareUtil
 * later reads.
 */
package com.torvimex.genglish;

import android.app.Application;
import android.content.Context;

import com.avos.avoscloud.AVOSCloud;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class EnglishApplication extends Application {
    /**
     * Set by the list adapter just before a share so ShareUtil can take a thumbnail from it;
     * AdapterClick sets it back to null afterwards.
     */
    public static SimpleDraweeView sShareImageView;

    public static Context sApplicationContext;
    public static IWXAPI sWXAPI;
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        sApplicationContext = this;
        Fresco.initialize(this);
        AVOSCloud.initialize(this,"YOUR_LEANCLOUD_APP_ID","YOUR_LEANCLOUD_APP_KEY");

        sWXAPI = WXAPIFactory.createWXAPI(sApplicationContext, WX_APP_ID, false);
        sWXAPI.registerApp(WX_APP_ID);
    }
}
