/*
 * Holds one article record as plain mutable state: every field is private and is reached only
 * through its own getter and setter, with no validation, conversion or cross-field logic, so each
 * value reads back exactly as it was last set. Int fields start at 0 and String fields at null
 * until set, except applyNum, which starts at 1. The class is Serializable and also declares
 * Searchable, and it carries no behavior beyond these accessors.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;

/**
 * Suppresses the missing serialVersionUID warning; with no explicit id, Java derives one from the
 * class structure, so adding, removing or retyping a field makes previously serialized Article
 * instances fail to deserialize.
 */
@SuppressWarnings("serial")
public class Article implements Searchable,Serializable {
    /**
     * Kept as a raw int with no range check; this class gives its values no meaning and changes it
     * only through the setter.
     */
    private int item_store_permission;

    private String name;
    private String specification;
    private String unit;
    private String remark;
    /**
     * type_id is text, and typeContent beside it is set separately; nothing here keeps the id and
     * its content string consistent.
     */
    private String type_id;
    private String typeContent;

    /**
     * Set directly by callers, not computed from overdue_date, so the two can disagree.
     */
    private int overDaysNum;

    private String place_code;
    /**
     * As with the type pair, location_id and locationContent are independent fields and neither is
     * filled in from the other.
     */
    private String location_id;
    private String locationContent;

    /**
     * Defaults to 1 rather than 0, so a freshly built Article reports getApplyNum() == 1 until
     * setApplyNum is called; every other int field starts at 0.
     */
    private int applyNum = 1;

    private int num;
    /**
     * num_warn and num_warn_status are set independently of num; nothing here compares num against
     * num_warn or updates the status when either changes.
     */
    private int num_warn;
    private int num_warn_status;

    private String device_code;

    /**
     * Dates are stored as unparsed strings, so their format is whatever the caller supplies and no
     * order between overdue_date and overdue_warn_date is checked.
     */
    private String overdue_date;
    private String overdue_warn_date;
    private int overdue_warn_status;

    /**
     * Plain text set by callers; it is not built from the warning status fields.
     */
    private String warnStr;

    /**
     * Both default to 0 and accept any int, including negatives.
     */
    private int height;
    private int width;

    private String url;
    private String image_url;
    private String add_time;

    private String adder;
    private String content;

    private String company_name;
    private String family_name;

    private int id;

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accessor names copy the snake_case field names, so JavaBeans introspection reports
     * properties such as place_code and image_url; renaming a field's accessors changes that
     * property name.
     */
    public String getPlace_code() {
        return place_code;
    }

    public void setPlace_code(String place_code) {
        this.place_code = place_code;
    }

    public String getAdder() {
        return adder;
    }

    public void setAdder(String adder) {
        this.adder = adder;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getLocationContent() {
        return locationContent;
    }

    public void setLocationContent(String locationContent) {
        this.locationContent = locationContent;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getOverDaysNum() {
        return overDaysNum;
    }

    public void setOverDaysNum(int overDaysNum) {
        this.overDaysNum = overDaysNum;
    }

    public String getOverdue_date() {
        return overdue_date;
    }

    public void setOverdue_date(String overdue_date) {
        this.overdue_date = overdue_date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOverdue_warn_date() {
        return overdue_warn_date;
    }

    public void setOverdue_warn_date(String overdue_warn_date) {
        this.overdue_warn_date = overdue_warn_date;
    }

    public int getNum_warn() {
        return num_warn;
    }

    public void setNum_warn(int num_warn) {
        this.num_warn = num_warn;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getTypeContent() {
        return typeContent;
    }

    public void setTypeContent(String typeContent) {
        this.typeContent = typeContent;
    }

    public int getNum_warn_status() {
        return num_warn_status;
    }

    public void setNum_warn_status(int num_warn_status) {
        this.num_warn_status = num_warn_status;
    }

    public int getOverdue_warn_status() {
        return overdue_warn_status;
    }

    public void setOverdue_warn_status(int overdue_warn_status) {
        this.overdue_warn_status = overdue_warn_status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getWarnStr() {
        return warnStr;
    }

    public void setWarnStr(String warnStr) {
        this.warnStr = warnStr;
    }

    public int getItem_store_permission() {
        return item_store_permission;
    }

    public void setItem_store_permission(int item_store_permission) {
        this.item_store_permission = item_store_permission;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }
}
