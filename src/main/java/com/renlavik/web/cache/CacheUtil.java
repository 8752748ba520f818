/*
 * Shared file and stream helpers for the web cache. copyStream drains one stream into another,
 * always closes both and reports success as a boolean, calling an optional CopyListener around the
 * copy. writeObjectToFile and readObjectFromFile persist one serialized object, with reading
 * limited to a small set of class names and falling back to a caller-supplied default.
 * deleteDirectory removes a tree recursively, and md5 turns a string into a fixed-length hex key.
 * Failures are printed, never thrown.
 */
package com.renlavik.web.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CacheUtil {

    /**
     * 资源复制, 结束后关闭两个流
     * @param input 原资源
     * @param output 目标输出流
     * @return 复制是否成功
     */
    public static boolean copyStream(InputStream input, OutputStream output, CopyListener... listener) {
        boolean result = false;

        int n = 0;
        CopyListener copyLis = null;
        // Only the first listener is used; any further ones are ignored.
        if (listener != null && listener.length > 0) {
            copyLis = listener[0];
        }
        try {
            // With either stream null nothing is copied and false is returned, but the non-null
            // stream is still closed below.
            if (input != null && output != null) {
                if (copyLis != null) {
                    copyLis.before();
                }
                byte[] buffer = new byte[1024];
                // 转化为字节数组
                while (-1 != (n = input.read(buffer))) {
                    output.write(buffer, 0, n);
                }
                if (copyLis != null) {
                    // after runs only when the read loop ended normally at -1, so it sees the
                    // complete data.
                    copyLis.after();
                }
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing is nested so that output is still flushed and closed even when closing input
            // throws.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 对象序列化 写入文件
     */
    public static boolean writeObjectToFile(Serializable serializable, File file) {
        boolean result = false;
        // A null object, null file or a path that is an existing directory returns false without
        // touching the disk.
        if (serializable == null || file == null || file.isDirectory()) {
            return result;
        }
        File parent = file.getParentFile();
        parent.mkdirs();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(
                    new FileOutputStream(file));
            objectOutputStream.writeObject(serializable);
            // true means writeObject returned; a later failure in flush or close is printed but
            // does not change the result.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.flush();
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /** parse file to serializable object
     *  @param file file path to cache.config
     *  @param defaultCfg default configuration if read failed from origin data
     */
    public static Serializable readObjectFromFile(File file, Serializable defaultCfg) {
        // The default is returned for a missing file, any read failure, a rejected class or an
        // object of the wrong type.
        Serializable tmp = defaultCfg;
        if (file != null && !file.isDirectory() && file.exists()) {
            ObjectInputStream objectInputStream = null;
            // With a null default no expected name exists, so only String and CacheAttrs pass the
            // class check.
            final String expected = defaultCfg != null ? defaultCfg.getClass().getName() : null;
            try {
                objectInputStream = new ObjectInputStream(
                        new FileInputStream(file)) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        // resolveClass runs for each class descriptor read from the stream, so any
                        // class outside the allowed names stops reading with an
                        // InvalidClassException, which the IOException handler below catches.
                        if (!isAllowedClass(desc.getName(), expected)) {
                            throw new InvalidClassException(desc.getName(), "unexpected class in config");
                        }
                        return super.resolveClass(desc);
                    }
                };
                Object obj = objectInputStream.readObject();
                // Even an allowed object is used only if it is an instance of the default's class;
                // with a null default any object read is used.
                if (defaultCfg == null || defaultCfg.getClass().isInstance(obj)) {
                    tmp = (Serializable) obj;
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return tmp;
    }

    private static boolean isAllowedClass(String name, String expected) {
        // Allows the default's own class name plus String and CacheAttrs, for example
        // java.util.Hashtable when the default is new Hashtable().
        return name.equals(expected)
                || String.class.getName().equals(name)
                || CacheAttrs.class.getName().equals(name);
    }

    /**
     * 删除指定路径下所有文件夹
     *
     * @param path 文件夹路径
     */
    public final void deleteDirectory(String path) {
        // Null, empty or all-space paths are ignored.
        if (path == null || path.replaceAll(" ", "").length() == 0) return;
        File dir = new File(path);
        if (dir.exists()) {
            File[] fs = dir.listFiles();
            // Files are deleted directly and subdirectories recursively, so the directory is empty
            // before its own delete.
            for (File f : fs) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    deleteDirectory(f.getAbsolutePath());
                }
            }
            dir.delete();
        }
    }

    /**
     * 计算字符串的MD5摘要
     *
     * @param content 需要计算摘要的字符串内容
     * @return 十六进制表示的MD5值, 失败时返回空字符串
     */
    public static String md5(String content) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently
            // under another default.
            digest.update(content.getBytes());
            byte[] bs = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bs.length; i++){
                // Masking with 0xff makes the byte unsigned, so byte -1 becomes 255 and prints as
                // ff, not a negative number.
                int val = bs[i] & 0xff;
                String s = Integer.toHexString(val);
                //不足两位时高位补零
                if (s.length() == 1){
                    // For example value 10 gives "a", which becomes "0a", keeping the result at 32
                    // characters for 16 bytes.
                    builder.append('0');
                }
                builder.append(s);
            }
            result = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
