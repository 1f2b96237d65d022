package com.dalsabex.businesslog;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for the maker's native business (audit) log library: keeps each record as a JSON line
 * in the file named by BLSetTransInfo (until then, businesslog.db in the temporary directory).
 * Records are not uploaded; the upload server settings are only kept.
 */
public class BusinessLog implements BusinessLogInterface {
    private TransServerInfo serverInfo;
    private File file = new File(System.getProperty("java.io.tmpdir"), "businesslog.db");
    private boolean deleted;

    public static BusinessLogInterface BLCreate() {
        return new BusinessLog();
    }

    @Override
    public synchronized int BLSetTransInfo(TransServerInfo serverInfo, TransModeInfo modeInfo) {
        if (deleted || serverInfo == null || modeInfo == null || modeInfo.filePath == null) {
            return -1;
        }
        this.serverInfo = serverInfo;
        file = new File(modeInfo.filePath);
        return 0;
    }

    @Override
    public synchronized int BLWriteLog(BusinessLogInfo info) {
        if (deleted || info == null) {
            return -1;
        }
        File folder = file.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(new Gson().toJson(info) + "\n");
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public synchronized void BLDelete() {
        deleted = true;
    }
}
