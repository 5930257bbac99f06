package com.fendaza.co.aiyuehui.common.tools;

import java.io.File;

public class FileUtil {

    /**
     * @return true when path is not empty and the file exists; null is allowed
     */
    public static boolean isFileExist(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return new File(path).exists();
    }
}
