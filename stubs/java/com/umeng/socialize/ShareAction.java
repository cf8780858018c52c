/* Stand-in for the Umeng social SDK (not served by a registry): shares by handing an intent to the platform's app. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.SocializeContext;

public class ShareAction {
    private final Activity activity;
    private final ShareContent content = new ShareContent();
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
        SocializeContext.setContext(activity);
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        content.mMedia = image;
        return this;
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        content.mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        content.mTargetUrl = targetUrl;
        return this;
    }

    public void share() {
        String text = content.mText == null ? "" : content.mText;
        Intent intent;
        if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
        } else {
            StringBuilder body = new StringBuilder(text);
            append(body, content.mTargetUrl);
            // Media reaches the other app only as its URL appended to the text. The SDK hands over
            // the image itself.
            if (content.mMedia != null && content.mMedia.hasMediaUrl()) append(body, content.mMedia.getMediaUrl());
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, content.mTitle);
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            if (platform == SHARE_MEDIA.QQ) {
                intent.setPackage("com.tencent.mobileqq");
            } else if (platform == SHARE_MEDIA.QZONE) {
                intent.setPackage("com.qzone");
            } else {
                // WEIXIN and WEIXIN_CIRCLE get the same text intent and package here. The SDK
                // treats them as separate share targets.
                intent.setPackage("com.tencent.mm");
            }
        }
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivity(intent);
            // onResult fires as soon as the other app is started, whatever the user then does, and
            // onCancel is never called. The SDK reports the outcome only after the share comes
            // back.
            if (listener != null) listener.onResult(platform);
        } else if (listener != null) {
            listener.onError(platform, new Throwable("no app installed to share to " + platform));
        }
    }

    private static void append(StringBuilder body, String part) {
        if (TextUtils.isEmpty(part)) return;
        if (body.length() > 0) body.append(' ');
        body.append(part);
    }
}
