package com.dalsabex.businesslog;

/**
 * Stand-in for the upload server settings of the maker's native business log library.
 */
public class TransServerInfo {
    int protoType;
    String ip;
    String port;
    String uploadIdentifer;
    String token;
    String urlContent;

    public void setProtoType(int protoType) {
        this.protoType = protoType;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUploadIdentifer(String uploadIdentifer) {
        this.uploadIdentifer = uploadIdentifer;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setURLContent(String urlContent) {
        this.urlContent = urlContent;
    }
}
