package com.dalsabex.businesslog;

/**
 * Stand-in for the storage and upload settings of the maker's native business log library.
 */
public class TransModeInfo {
    String filePath;
    long logSize;
    long timeInteval;
    int transMode;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLogSize(long logSize) {
        this.logSize = logSize;
    }

    public void setTimeInteval(long timeInteval) {
        this.timeInteval = timeInteval;
    }

    public void setTransMode(int transMode) {
        this.transMode = transMode;
    }
}
