/*
 * Serializable holder for image-picking options passed from JavaScript; text options default to
 * empty strings and maxCount to 1.
 */
package com.zenrenix.donkey.model.js;

import java.io.Serializable;

/**
 * [功能]：js图片调用参数类
 */
public class PhotoModel implements Serializable {
    public String sizeType = "";
    public String maxWidth = "";
    public String maxHeight = "";
    public String sourceType = "";
    public String uploadSource = "";
    public int maxCount = 1;
}
