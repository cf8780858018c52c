package com.zenrenix.donkey.common.data;

/**
 * [功能]：上传来源；getValue 为上传地址的 uploadSource 参数
 */
public enum UploadSourceEnum {
    common("common"),
    goods("goods"),
    pig("pig"),
    head("head");

    private String value;

    UploadSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The source named by the page, or null when it names none of these.
     */
    public static UploadSourceEnum getEnum(String value) {
        for (UploadSourceEnum source : values()) {
            // Comparing from the constant's side lets a null argument match nothing and return
            // null.
            if (source.value.equals(value)) {
                return source;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Gives the parameter text, the same as getValue.
        return value;
    }
}
