/*
 * Stand-in for the access token of the cloud-camera SDK (a device cloud service, which can't be
 * had); see com.videogo.openapi.EZOpenSDK.getEZAccessToken.
 */
package com.videogo.openapi.bean;

public class EZAccessToken {
    private final String accessToken;

    public EZAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return accessToken;
    }
}
