/*
 * One fingerprint entry assigned to a user: the fingerprint string, two numeric ids, a user type,
 * a device group, a random number, begin and end times, a week string and a lock count. Every
 * field is read-only here.
 */
package com.example.dell.xiaoyu.bean;

public class FingerPringCloud {
    private String finger;
    /**
     * fingerId and fingerprintCloudId are separate longs, and nothing in this class ties one to
     * the other.
     */
    private long fingerId;
    private long fingerprintCloudId;
    private int userType;
    private int userDeviceGroup;
    private long randomNum;
    private String beginTime;
    private String endTime;
    private String week;
    private int lockNum;

    public String getFinger() {
        return finger;
    }

    public long getFingerId() {
        return fingerId;
    }

    public long getFingerprintCloudId() {
        return fingerprintCloudId;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserDeviceGroup() {
        return userDeviceGroup;
    }

    public long getRandomNum() {
        return randomNum;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getWeek() {
        return week;
    }

    public int getLockNum() {
        return lockNum;
    }
}
