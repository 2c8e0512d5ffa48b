package com.baidu.mapapi.navi;

/**
 * Stand-in for the Baidu Map SDK's BaiduMapAppNotSupportNaviException: thrown when the Baidu Map
 * app is not installed, so a route cannot be opened in it.
 */
public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
