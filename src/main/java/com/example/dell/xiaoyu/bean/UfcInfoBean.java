package com.example.dell.xiaoyu.bean;

/** A fingerprint of a lock user: the same fields as a cloud fingerprint. */
public class UfcInfoBean extends FingerPringCloud {
}
