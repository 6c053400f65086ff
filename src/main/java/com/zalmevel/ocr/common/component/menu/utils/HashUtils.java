/*
 * Static helper that turns bytes into a 64-character hexadecimal SHA-256 digest; the private
 * constructor blocks instances.
 */
package com.zalmevel.ocr.common.component.menu.utils;

import cn.hutool.crypto.digest.DigestUtil;

public class HashUtils {
    private HashUtils() {

    }

    /**
     * 计算文件内容的哈希，用作识别结果的缓存键
     */
    public static String calculateHash(byte[] data) {
        return DigestUtil.sha256Hex(data);
    }
}
