/*
 * Opens the bundled certificate files as class-path streams, and each caller owns and must close
 * the stream it gets.
 */
package cn.com.britevel.vicrc.keys;

import java.io.InputStream;

/**
 * 读取证书文件类
 */
public class KeyResuses {
    public static final String BKS_FILE_NAME = "client.bks";
    public static final String CER_FILE_NAME = "crbank.cer";

    /**
     * 获取BKS格式的证书信息
     */
    public static InputStream getJKSFileStream() {
        // A bare file name resolves relative to this class's package, and a missing file yields
        // null rather than an exception.
        return KeyResuses.class.getResourceAsStream(BKS_FILE_NAME);
    }

    /**
     * 获取CER格式的证书信息
     */
    public static InputStream getCERFileStream(){
        return KeyResuses.class.getResourceAsStream(CER_FILE_NAME);
    }
}
