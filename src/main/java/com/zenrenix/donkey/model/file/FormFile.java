/*
 * Carries one file for a multipart form upload, with its field name and type text; there are no
 * setters, so all three keep the values passed to the constructor.
 */
package com.zenrenix.donkey.model.file;

import java.io.File;

/**
 * [功能]：表单上传文件
 */
public class FormFile {
    private File file;
    private String formName;
    private String type;

    public FormFile(File file, String formName, String type) {
        this.file = file;
        this.formName = formName;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public String getFormName() {
        return formName;
    }

    public String getType() {
        return type;
    }
}
