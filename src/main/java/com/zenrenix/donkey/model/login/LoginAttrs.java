/*
 * Stores a user's archive id and an encrypted login token, both starting as empty strings, and can
 * return the token decrypted.
 */
package com.zenrenix.donkey.model.login;

import com.zenrenix.donkey.crypto.CryptoUtil;
import com.zenrenix.donkey.util.StringUtils;

import java.io.Serializable;

public class LoginAttrs implements Serializable {
    private String archiveId = "";//用户Id
    private String TOKENID = "";//登录令牌，密文

    /**
     * 获取用户归档信息id
     */
    public String getArchiveId() {
        return archiveId;
    }

    /**
     * 设置用户归档信息id
     */
    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    /**
     * 获取用户token
     */
    public String getTOKENID() {
        return TOKENID;
    }

    /**
     * 获取TOKENID解密后的值
     */
    public String getDecryptTOKENID() {
        // Only a non-empty token is decrypted. If decryption throws, the stack trace is printed
        // and the encrypted text is returned unchanged, so the caller gets ciphertext back with no
        // error signal.
        if (StringUtils.isNotEmpty(TOKENID)) {
            try {
                return CryptoUtil.decryptFromServer(TOKENID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TOKENID;
    }

    /**
     * 设置用户token
     */
    public void setTOKENID(String token) {
        this.TOKENID = token;
    }
}
