package com.example.dell.xiaoyu.bean;

import java.util.List;

/**
 * One approval record: who applied and why, who approved it or why it was refused, two time
 * strings, and the list of Apply items requested. Every field is read-only here and may be null,
 * or 0 for the ints, when never assigned.
 */
public class Approve {
    private int id;
    private int recordStatus;
    private String applyReason;
    private String refuseReason;
    private String addTime;
    private String lastChanged;
    /**
     * The applicant and the approver each carry a head image, a true name and a department name,
     * kept as separate parallel fields.
     */
    private String userHead;
    private String userTrueName;
    private String departmentName;
    private String approverHead;
    private String approverTrueName;
    private String approverDepartmentName;
    /**
     * details has no initializer, so it may be null rather than empty, and callers must check
     * before iterating.
     */
    private List<Apply> details;

    public int getId() {
        return id;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getLastChanged() {
        return lastChanged;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserTrueName() {
        return userTrueName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getApproverHead() {
        return approverHead;
    }

    public String getApproverTrueName() {
        return approverTrueName;
    }

    public String getApproverDepartmentName() {
        return approverDepartmentName;
    }

    public List<Apply> getDetails() {
        return details;
    }
}
