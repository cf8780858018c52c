/*
 * Flattens a ShareContent into a plain holder of title, text, target link and optional image,
 * music and video. Each value can be replaced later through its setter.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class ShareParams {

    private String title;
    private String text;
    private ImageObject image;
    private MusicObject music;
    private VideoObject video;
    private String targetUrl;

    /**
     * Text, title and target link are copied as-is. The media becomes the image only when it is an
     * ImageObject. Music and video are never filled from shareContent and stay null until their
     * setters run. A null shareContent throws a NullPointerException on the first read.
     */
    public ShareParams(ShareContent shareContent) {
        this.text = shareContent.mText;
        this.title = shareContent.mTitle;
        this.targetUrl = shareContent.mTargetUrl;

        if (shareContent.mMedia != null && shareContent.mMedia instanceof ImageObject) {
            this.image = (ImageObject) shareContent.mMedia;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setImage(ImageObject image) {
        this.image = image;
    }

    public ImageObject getImage() {
        return this.image;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public void setMusic(MusicObject music) {
        this.music = music;
    }

    public MusicObject getMusic() {
        return this.music;
    }

    public void setVideo(VideoObject video) {
        this.video = video;
    }

    public VideoObject getVideo() {
        return this.video;
    }
}
