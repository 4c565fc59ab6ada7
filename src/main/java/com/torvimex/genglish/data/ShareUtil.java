/*
 * Sends a list row to WeChat through the API handle created at app start. shareWeb shares the
 * row's "url" as a web page with its title and content. When EnglishApplication.sShareImageView is
 * set, it adds a thumbnail taken from that view. Rows without a url fall through to shareText,
 * which sends the content as plain text. In both, scene 0 targets the timeline and any other value
 * a chat session.
 */
package com.torvimex.genglish.data;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.EnglishApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareUtil {

    public static void shareWeb(AVObject item, int scene){
        // Checked once here; shareText relies on this check when it is reached from shareWeb.
        if (!EnglishApplication.sWXAPI.isWXAppInstalled()){
            Toast.makeText(EnglishApplication.sApplicationContext, "微信未安装", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = (String) item.get("url");
        if(TextUtils.isEmpty(object.webpageUrl)) {
            shareText(item, scene);
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.description = item.get("content").toString();
        msg.title = item.get("title").toString();

        if (EnglishApplication.sShareImageView != null) {
            EnglishApplication.sShareImageView.setDrawingCacheEnabled(true);
            Bitmap bitmap = EnglishApplication.sShareImageView.getDrawingCache();
            if (bitmap != null) {
                // Scaled to a fixed 80 by 80 and encoded as PNG for the message's thumbData.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
                bitmap.recycle();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                msg.thumbData = baos.toByteArray();
            }
            // Switching the cache off after reading discards it, so the view isn't left caching
            // its drawing.
            EnglishApplication.sShareImageView.setDrawingCacheEnabled(false);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = msg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        EnglishApplication.sWXAPI.sendReq(req);
    }

    public static void shareText(AVObject item, int scene){

        WXTextObject textObj = new WXTextObject();
        // Only "content" is used; the row must have it or toString() throws.
        textObj.text = item.get("content").toString();

        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.description = item.get("content").toString();
        msg.mediaObject = textObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.transaction = String.valueOf(System.currentTimeMillis());
        EnglishApplication.sWXAPI.sendReq(req);
    }
}
