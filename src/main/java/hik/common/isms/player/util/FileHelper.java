/*
 * Checks for the file first, so a missing path counts as success; the result is false only when an
 * existing file fails to delete.
 */
package hik.common.isms.player.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileHelper {

    /**
     * 删除文件；文件不存在时也返回true
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
