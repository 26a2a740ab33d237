/*
 * Serializable record of one stored item: name, spec, unit, remark, type, place and location
 * codes, counts, warning states, expiry dates, image and add time. Only applyNum and num have
 * setters; every other field is read-only here and keeps its default of 0 or null unless filled
 * from outside these methods. A new instance has applyNum 1 and num 0.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;

public class PlaceItem implements Serializable {
    private int id;
    private String name;
    private String specification;
    private String unit;
    private String remark;
    private String typeId;
    private String typeName;
    private String placeCode;
    private String location_id;
    private String locationName;
    private int applyNum = 1; // as in Article: a picked item starts at one unit
    private int num;
    /**
     * numWarn and numWarnStatus are stored ints; this class does not compare num with numWarn, so
     * the status holds whatever value was given.
     */
    private int numWarn;
    private int numWarnStatus;
    /**
     * Dates are kept as strings, so no format is parsed or checked here, and overDaysNum is not
     * derived from them.
     */
    private String overdueDate;
    private String overdueWarnDate;
    private int overdueWarnStatus;
    private int overDaysNum;
    private String warnStr;
    private String itemImage;
    private String addTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSpecification() {
        return specification;
    }

    public String getUnit() {
        return unit;
    }

    public String getRemark() {
        return remark;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPlaceCode() {
        return placeCode;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getApplyNum() {
        return applyNum;
    }

    /**
     * Accepts any int, including 0, a negative value or a value above num; nothing here ties
     * applyNum to num.
     */
    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNumWarn() {
        return numWarn;
    }

    public int getNumWarnStatus() {
        return numWarnStatus;
    }

    public String getOverdueDate() {
        return overdueDate;
    }

    public String getOverdueWarnDate() {
        return overdueWarnDate;
    }

    public int getOverdueWarnStatus() {
        return overdueWarnStatus;
    }

    public int getOverDaysNum() {
        return overDaysNum;
    }

    public String getWarnStr() {
        return warnStr;
    }

    public String getItemImage() {
        return itemImage;
    }

    public String getAddTime() {
        return addTime;
    }
}
