package com.example.dell.xiaoyu.zxing.common;

/**
 * Where a scan was started from; the scan screens only start it themselves.
 */
public enum IntentSource {
    NONE
}
