/*
 * Pairs share text with an optional image taken from a ShareContent.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class TextImageObject {

    private String text;
    private ImageObject image;

    public TextImageObject() {
    }

    public TextImageObject(ShareContent shareContent) {
        this.text = shareContent.mText;
        // instanceof is false for null media, so image stays null unless the media is an
        // ImageObject.
        if (shareContent.mMedia instanceof ImageObject) {
            this.image = (ImageObject) shareContent.mMedia;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImage(ImageObject image) {
        this.image = image;
    }

    public String getText() {
        return this.text;
    }

    public ImageObject getImage() {
        return this.image;
    }

}
