/*
 * Pairs a zip archive file with the stream that writes it, so the caller can check both were
 * created and decide from the file's size when to start a new archive.
 */
package com.altelor.send.other;

import java.io.File;
import java.util.zip.ZipOutputStream;

public class ZipFileWithZipOutputStream {
    private ZipOutputStream zipOutputStream;
    private File zipFile;

    public ZipFileWithZipOutputStream(File zipFile, ZipOutputStream zipOutputStream) {
        this.zipFile = zipFile;
        this.zipOutputStream = zipOutputStream;
    }

    public File getZipFile() {
        return zipFile;
    }

    public ZipOutputStream getZipOutputStream() {
        return zipOutputStream;
    }

    public boolean isZipFileMoreThanMaxSize(long maxLength, String fileName) {
        //这个空文件还没创建，所以可以写，length=0的属于空文件。
        if(zipFile != null && zipFile.length() == 0) return false;
        // A directory adds 0 to the size. For example, with maxLength 1000, an archive of 900
        // bytes and a file of 200 bytes, 1100 > 1000, so the method returns true; a null archive
        // also returns true.
        long length = 0;
        File file = new File(fileName);
        if(!file.isDirectory()) {
            length = file.length();
        }
        return zipFile == null || zipFile.length() + length > maxLength;
    }

    public boolean isValid() {
        return zipFile != null && zipOutputStream != null;
    }
}
