package com.example.dell.xiaoyu.bean;

/** A lock whose grant has not expired: the same fields as LockExpired. */
public class LockNotExpired extends LockExpired {
}
