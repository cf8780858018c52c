/*
 * Base for shareable media items, holding a media link plus per-platform titles, thumbnails and
 * free-form extras. A parcel-based constructor restores part of this state. All string fields
 * except extraId start as empty strings rather than null.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.text.TextUtils;

public abstract class BaseMediaObject implements UMediaObject {
    public String extraId = null;
    /**
     * Defaults are empty strings, so getters return "" until a setter or constructor assigns a
     * value; setters can still store null.
     */
    protected String mediaUrl = "";
    protected String qzoneTitle = "";
    protected String qzoneThumb = "";
    protected String qqThumb = "";
    protected String description = "";
    protected String extraTitle = "";
    protected int weight = 0;
    protected String extra = "";

    public BaseMediaObject() {

    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Only four fields are read, in this fixed order, so the parcel must have been written in the
     * same order. A null parcel leaves every field at its default.
     */
    protected BaseMediaObject(Parcel in) {
        if (in != null) {
            mediaUrl = in.readString();
            qzoneTitle = in.readString();
            qzoneThumb = in.readString();
            qqThumb = in.readString();
        }
    }

    @Override
    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String url) {
        mediaUrl = url;
    }

    /**
     * 必须添加媒体链接
     */
    public BaseMediaObject(String url) {
        this.mediaUrl = url;
    }

    @Override
    public boolean hasMediaUrl() {
        // False for both null and "", so a URL cleared with setMediaUrl(null) counts as absent.
        return !TextUtils.isEmpty(mediaUrl);
    }

    public String getQzoneTitle() {
        return qzoneTitle;
    }

    public void setQzoneTitle(String qzoneTitle) {
        this.qzoneTitle = qzoneTitle;
    }

    public String getQzoneThumb() {
        return qzoneThumb;
    }

    public void setQzoneThumb(String qzoneThumb) {
        this.qzoneThumb = qzoneThumb;
    }

    public void setQqThumb(String qqThumb) {
        this.qqThumb = qqThumb;
    }

    public String getQqThumb() {
        return qqThumb;
    }

    @Override
    public String toString() {
        // Only the link, Qzone title and Qzone thumbnail are included.
        return "BaseMediaObject [media_url=" + mediaUrl + ", qzone_title="
                + qzoneTitle + ", qzone_thumb=" + qzoneThumb + "]";
    }
}
