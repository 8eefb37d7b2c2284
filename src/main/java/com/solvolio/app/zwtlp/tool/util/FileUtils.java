/*
 * Makes sure a directory path exists, creating any missing parents, and reports whether it is now
 * a directory.
 */
package com.solvolio.app.zwtlp.tool.util;

import java.io.File;

public class FileUtils {
    /**
     * 创建目录，已存在时不做处理；返回目录是否存在
     */
    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
