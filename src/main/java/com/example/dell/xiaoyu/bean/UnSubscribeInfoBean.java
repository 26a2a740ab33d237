/*
 * Read-only record used in the ManyPeopleLockBean, TurnLockListBean and UnSubscribeListBean lists:
 * user id, ids, type and open mode, finger data, user groups, a random number, a time window, week
 * and lock number.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class UnSubscribeInfoBean {
    private String userId;
    private int dfpId;
    private int type;
    private int openMode;
    private String finger;
    /**
     * fingerId and fingerprintCloudId are longs while dfpId is an int, so an id above
     * 2,147,483,647 fits only the long fields.
     */
    private long fingerId;
    private long fingerprintCloudId;
    private int userType;
    private int userDeviceGroup;
    /**
     * userGroups may be null rather than empty, since nothing here creates a default list.
     */
    private List<Integer> userGroups;
    private long randomNum;
    /**
     * beginTime, endTime and week are strings; nothing here parses them or checks that begin comes
     * before end.
     */
    private String beginTime;
    private String endTime;
    private String week;
    private String lockNum;

    public String getUserId() {
        return userId;
    }

    public int getDfpId() {
        return dfpId;
    }

    public int getType() {
        return type;
    }

    public int getOpenMode() {
        return openMode;
    }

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

    public List<Integer> getUserGroups() {
        return userGroups;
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

    public String getLockNum() {
        return lockNum;
    }
}
