/*
 * Packs the top-level regular files of a directory into zip archives named from the clock, placed
 * in a target folder. The three-argument zipFolder starts a new archive whenever the current one
 * plus the next file would pass a byte limit, using ZipFileWithZipOutputStream to keep each
 * archive file together with its open stream. The two-argument zipFolder writes everything into
 * one archive and returns its path. Both hand each name to zipFiles and end each archive with
 * finish then close. Both are synchronized on the class, so only one runs at a time;
 * getZipFilePath picks and creates the folder the archives go into.
 */
package com.altelor.send;

import android.util.Log;

import com.altelor.send.other.ZipFileWithZipOutputStream;
import com.altelor.util.ToolUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    private static final String TAG = "ZipUtil";

    /**
     * Spreads the directory's files over as many archives as the size limit needs. For example,
     * with maxLength 1000, an archive already 600 bytes and a next file of 500 bytes, 600 + 500 >
     * 1000, so the current archive is closed and the file goes into a fresh one.
     */
    public static synchronized void zipFolder(String srcFilePath, String zipFilePath, long maxLength) {
        Log.e(TAG,"zipFolder()");
        // Returns without creating any archive if the source is blank, missing, not a directory or
        // empty, or if the target folder path is blank.
        if(!isValidSourceFilePath(srcFilePath) || ToolUtils.isEmptyCharSequence(zipFilePath)) return;
        ZipFileWithZipOutputStream zipFileWithZipOutputStream = getNewZipOutputStream(zipFilePath);
        // Creating the first archive failed, so there is no stream to close.
        if(!zipFileWithZipOutputStream.isValid()) return;
        File dir = new File(srcFilePath);
        String[] fileNameArray = dir.list();
        Log.e(TAG,"fileList length: " + (fileNameArray != null ? fileNameArray.length : null));
        if(fileNameArray != null && fileNameArray.length > 0) {
            for (String tempFile : fileNameArray) {
                Log.e(TAG,"tempFile name:" + tempFile);
                // Compares the current archive's size on disk plus the next file's size with the
                // limit.
                if(zipFileWithZipOutputStream.isZipFileMoreThanMaxSize(maxLength, srcFilePath + "/" + tempFile)) {
                    //关闭原来的ZipOutputStream，然后创建一个新的。
                    releaseZipOutputStream(zipFileWithZipOutputStream.getZipOutputStream());
                    // A new name is made from the clock; it waits until that name is not already
                    // taken, so the archive just finished is not deleted and recreated.
                    while (new File(zipFilePath + File.separator + getZipFileName()).exists()) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            // Keeps the interrupt flag set for the caller and stops waiting for a
                            // fresh name.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                    zipFileWithZipOutputStream = getNewZipOutputStream(zipFilePath);
                }
                // If the replacement archive could not be created, this file is skipped instead of
                // being written to the closed stream.
                if(zipFileWithZipOutputStream.isValid()) {
                    zipFiles(srcFilePath, tempFile, zipFileWithZipOutputStream.getZipOutputStream());
                }
            }
        }
        // Closes whichever archive is open last; releaseZipOutputStream ignores a null stream.
        releaseZipOutputStream(zipFileWithZipOutputStream.getZipOutputStream());
    }

    /**
     * Writes every file into a single archive and returns its path, or null when an argument is
     * null or empty, or when the source does not exist or lists no names.
     */
    public static synchronized String zipFolder(String srcFilePath, String zipFilePath) {
        if(srcFilePath == null || "".equals(srcFilePath) || zipFilePath == null || "".equals(zipFilePath))
            return null;

        ZipOutputStream zos = null;
        boolean success = false;

        //创建新的zip文件
        String zipFileName = zipFilePath + File.separator + getZipFileName();

        try {
            File zipFile = new File(zipFileName);
            // An existing directory with the generated name is deleted and replaced by an empty
            // file.
            if (zipFile.exists()) {
                //删除已存在的,重新创建一份
                if(zipFile.isDirectory()) {
                    if(zipFile.delete()) {
                        boolean res = zipFile.createNewFile();
                        Log.e("zipFolder", "createNewFile::res = " + res);
                    }
                }
            } else {
                //创建新的
                boolean res = zipFile.createNewFile();
                Log.e("zipFolder", "createNewFile::res = " + res);
            }
            // FileOutputStream truncates any existing file, so the archive always starts empty.
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
        }

        catch (FileNotFoundException ex){
            ex.printStackTrace();
            return zipFileName;
        }
        catch (IOException ex){
            ex.printStackTrace();
            return zipFileName;
        }

        try {

            File file = new File(srcFilePath);
            if (file.exists()) {
                String[] fileNames = file.list();

                if(fileNames != null && fileNames.length > 0){
                    for (String fileName : fileNames)
                        zipFiles(srcFilePath,fileName,zos);

                    // finish writes the zip's central directory; the finally block closes the
                    // stream whether or not this is reached.
                    zos.finish();
                    success = true;
                }
            }

        }
        catch (IOException ex){
            ex.printStackTrace();
            // the zip file path is still returned after a write error
            success = true;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return success ? zipFileName : null;
    }

    /**
     * Adds one regular file as an entry named by its bare name, so folder structure is not kept;
     * directories and missing paths add nothing. Errors are printed and swallowed, so the caller
     * goes on with the next file.
     */
    private static void zipFiles(String filePathDir, String filePath, ZipOutputStream zos) {
        Log.d(TAG, "folderPath = " + filePathDir + ", filePath = " + filePath);
        if (zos == null) return;
        File zipFile = new File(filePathDir + "/" + filePath);
        if (zipFile.isFile()) {
            ZipEntry ze = new ZipEntry(filePath);
            FileInputStream in = null;
            try {
                in = new FileInputStream(zipFile);
                // The input is opened before the entry, so a file that cannot be opened adds no
                // entry.
                zos.putNextEntry(ze);
                int len;
                // Copies in 1 MiB chunks.
                int bufferSize = 1024 * 1024;
                byte[] buffer = new byte[bufferSize];
                while ((len = in.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // closeEntry runs even after a read error; it does nothing when no entry was
                    // opened.
                    zos.closeEntry();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (null != in) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The pattern gives a millisecond timestamp, so two calls in the same millisecond produce the
     * same name; the wait loop in zipFolder depends on this.
     */
    private static String getZipFileName() {

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        String fileName = "android_" + df.format(new Date()) + ".zip";
        return fileName;
    }

    /**
     * 判断源Zip文件路径是否有效，即文件夹存在且不为空
     * @param srcFilePath 原zip文件路径
     * @return boolean true:有效，false:无效
     */
    private static boolean isValidSourceFilePath(String srcFilePath) {
        if(ToolUtils.isEmptyCharSequence(srcFilePath)) return false;
        File srcDir = new File(srcFilePath);
        if((!srcDir.exists()) || (!srcDir.isDirectory())) return false;
        // list() returns null when the directory cannot be read, which also counts as invalid.
        String[] fileNameArray = srcDir.list();
        return !(fileNameArray == null || fileNameArray.length <= 0);
    }

    /**
     * 根据zipFilePath路径获取{@link ZipFileWithZipOutputStream}对象
     * @param zipFilePath 想要把zip文件放在哪个文件夹
     * @return ZipFileWithZipOutputStream
     */
    private static ZipFileWithZipOutputStream getNewZipOutputStream(String zipFilePath) {
        //创建的zip文件
        String zipFileName = zipFilePath + File.separator + getZipFileName();

        // zipFile is always set below, so the wrapper is invalid only when its stream is null.
        File zipFile = null;
        ZipOutputStream zos = null;
        try {
            boolean isCreateSuccess = false;
            zipFile = new File(zipFileName);
            if (!zipFile.exists()) {
                isCreateSuccess = zipFile.createNewFile();
                Log.e("zipFolder", "createNewFile::res = " + isCreateSuccess);
            } else {
                // A file already holding this name is deleted and recreated empty.
                if (zipFile.delete()) {
                    isCreateSuccess = zipFile.createNewFile();
                    Log.e("zipFolder", "createNewFile::res = " + isCreateSuccess);
                } else
                    Log.e("zipFolder", "delete zipFile failed ");
            }
            // The stream is opened only on a freshly created empty file, so the size check treats
            // the new archive as empty.
            if (isCreateSuccess) {
                //创建新的
                zos = new ZipOutputStream(new FileOutputStream(zipFile));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ZipFileWithZipOutputStream(zipFile,zos);
    }

    /**
     * finish comes before close so the archive is complete, and close still runs if finish throws.
     */
    private static void releaseZipOutputStream(ZipOutputStream zipOutputStream) {
        if(zipOutputStream != null) {
            try{
                zipOutputStream.finish();
            }
            catch (IOException ex){
                ex.printStackTrace();
            } finally {
                try{
                    zipOutputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the absolute path of a logZip or crashZip folder beside the given file, creating it
     * and any missing parents. A failed mkdirs is only logged, and the path is still returned.
     */
    public static String getZipFilePath(File file, boolean isLogFile) {
        File zipParentFile;
        if (isLogFile) {
            zipParentFile = new File(file.getParent() + "/logZip");
        } else {
            zipParentFile = new File(file.getParent() + "/crashZip");
        }
        //如果zip文件的父文件夹不存在，则创建
        if (!zipParentFile.exists()) {
            boolean res = zipParentFile.mkdirs();
            Log.e("ZipUtil", "file.mkdirs() result:" + res);
        }
        return zipParentFile.getAbsolutePath();
    }
}
