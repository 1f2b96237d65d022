/*
 * Static helpers for copying, moving, deleting, measuring, reading and writing files and
 * directories. Most failures come back as a false or null result, or as a printed stack trace,
 * rather than as a thrown exception. copyDir walks a tree recursively, using copyFile for each
 * file. moveFile combines copyFileToDir with deleteFile. The size helpers pair getFolderSize with
 * getFormatSize for display.
 */
package hik.common.hi.core.function.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class FileUtil {

    /**
     * newDir is joined to child names by plain string concatenation, so it must end with a
     * separator; the recursive calls append "/" for that reason. A non-directory source is copied
     * into newDir through copyFileToDir. The result is false only when the source does not exist.
     */
    public static boolean copyDir(String sourceDir, String newDir) {
        File file = new File(sourceDir);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            File targetFile = new File(newDir);
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    copyDir(files[i].getPath() + "/", newDir + files[i].getName() + "/");
                } else {
                    copyFile(files[i].getPath(), newDir + files[i].getName());
                }
            }
            return true;
        }
        copyFileToDir(sourceDir, newDir);
        return true;
    }

    /**
     * Copies in 1024-byte chunks, replacing any existing file at object, and returns false if any
     * exception occurs.
     */
    private static boolean copyFile(String source, String object) {
        try {
            InputStream is = new FileInputStream(source);
            OutputStream os = new FileOutputStream(object);
            byte[] buf = new byte[1024];
            while (true) {
                int bytesRead = is.read(buf);
                if (bytesRead <= 0) {
                    break;
                }
                os.write(buf, 0, bytesRead);
            }
            is.close();
            os.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates newDir if needed and writes the copy under the source file's own name, joined with
     * "/".
     */
    public static boolean copyFileToDir(String sourceFile, String newDir) {
        File file = new File(sourceFile);
        if (!file.exists()) {
            return false;
        }
        File targetFile = new File(newDir);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        String newName = newDir + "/" + file.getName();
        try {
            InputStream is = new FileInputStream(sourceFile);
            OutputStream os = new FileOutputStream(newName);
            byte[] buf = new byte[1024];
            while (true) {
                int bytesRead = is.read(buf);
                if (bytesRead <= 0) {
                    break;
                }
                os.write(buf, 0, bytesRead);
            }
            is.close();
            os.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. Stops and returns
     * false at the first child that cannot be removed; a null path counts as success.
     */
    public static boolean deleteDir(File path) {
        if (path == null) {
            return true;
        }
        try {
            if (path.isDirectory()) {
                String[] children = path.list();
                if (children != null) {
                    for (String dir : children) {
                        if (!deleteDir(new File(path, dir))) {
                            return false;
                        }
                    }
                }
            }
            return path.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike deleteDir, a null path returns false here.
     */
    public static boolean deleteFile(File path) {
        if (path != null) {
            return path.delete();
        }
        return false;
    }

    /**
     * Children are always deleted, because the recursive call passes true; deleteThisPath only
     * controls the top path, which is removed only if it is a file or ended up empty.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File childFile : files) {
                        deleteFolderFile(childFile.getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath && (!file.isDirectory() || file.listFiles().length == 0)) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each line is preceded by "\n", so lines "a" and "b" give "\na\nb": the result starts with a
     * newline and line terminators are otherwise dropped. Returns null on IOException.
     */
    public static String getFileOutputString(String filePath) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(filePath), 8192);
            StringBuilder content = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                content.append("\n");
                content.append(line);
            }
            reader.close();
            return content.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * file must be a directory, since its listFiles result is iterated directly; file sizes are
     * summed recursively through subdirectories.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        for (File childFile : files) {
            if (childFile.isDirectory()) {
                size += getFolderSize(childFile);
            } else {
                size += childFile.length();
            }
        }
        return size;
    }

    /**
     * Each unit is integer-divided before formatting, so the decimals are always .00: 1536 bytes
     * gives kiloByte 1 and "1.00KB". Sizes below 1024 are shown as plain bytes, e.g. "512B".
     * setScale mode 4 is ROUND_HALF_UP.
     */
    public static String getFormatSize(long size) {
        long kiloByte = size / 1024;
        if (kiloByte < 1) {
            StringBuilder append = new StringBuilder().append(size);
            return append.append("B").toString();
        }
        long megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Long.toString(kiloByte));
            return result1.setScale(2, 4).toPlainString() + "KB";
        }
        long gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Long.toString(megaByte));
            return result2.setScale(2, 4).toPlainString() + "MB";
        }
        long teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Long.toString(gigaByte));
            return result3.setScale(2, 4).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, 4).toPlainString() + "TB";
    }

    /**
     * The source is deleted only after the copy succeeds, and true is returned whatever deleteFile
     * reports.
     */
    public static boolean moveFile(String sourcePath, String descPath) {
        if (copyFileToDir(sourcePath, descPath)) {
            deleteFile(new File(sourcePath));
            return true;
        }
        return false;
    }

    /**
     * Reads the whole file into memory before decoding; returns null if the file is missing or
     * reading fails, and BitmapFactory itself returns null for data it cannot decode.
     */
    public static Bitmap readImage(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(new FileInputStream(file));
            byte[] buf = new byte[1024];
            while (true) {
                int bytesRead = inputStream.read(buf);
                if (bytesRead <= 0) {
                    break;
                }
                outputStream.write(buf, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] imageData = outputStream.toByteArray();
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    /**
     * Writes only when path names a file that does not exist yet; an existing file is left
     * untouched. userName is the directory created first. Nothing happens for an empty path or
     * null or empty data.
     */
    public static void writeToFile(String userName, String path, byte[] data) {
        if (!TextUtils.isEmpty(path) && data != null && data.length != 0) {
            File file = new File(path);
            if (!file.exists()) {
                try {
                    File dir = new File(userName);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(data, 0, data.length);
                    fileOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Removes a partially written file so that a later call, which skips existing
                    // files, can write it again.
                    file.delete();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
