package com.dalsabex.businesslog;

/**
 * Stand-in for the handle of the maker's native business (audit) log library, which is not
 * available outside its app; BusinessLog is the implementation.
 */
public interface BusinessLogInterface {
    int BLSetTransInfo(TransServerInfo serverInfo, TransModeInfo modeInfo);

    int BLWriteLog(BusinessLogInfo info);

    void BLDelete();
}
