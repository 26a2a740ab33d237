/*
 * Holds one lock device's settings and status as plain mutable state: each private field has a
 * getter and setter that store or return it unchanged, with no validation, unit conversion or
 * links between fields. Int fields start at 0 and String fields at null until set. Unlike Article
 * and BindDevice it does not implement Serializable, so handing an instance to Java object
 * serialization throws NotSerializableException.
 */
package com.example.dell.xiaoyu.bean;

public class LockDeviceEquipment {
    /**
     * Raw int with no meaning assigned here; it changes only through its setter.
     */
    private int firmware_upgrade_status;

    /**
     * No range is enforced, so any int, including a negative one, is stored as given.
     */
    private int volume;
    /**
     * wait_time and not_lock_over_time are bare ints; no unit or bound is applied to them.
     */
    private int wait_time;
    private int auto_close_lock_status;
    private int not_lock_over_time;
    private int id;

    /**
     * wakup_period and rest_period are separate ints from the text fields wakeup_time and
     * rest_time; none is derived from another.
     */
    private int wakup_period;
    /**
     * Not updated when setElectricity_ratio runs; callers must set both to keep the ratio and its
     * timestamp in step.
     */
    private String electricity_update_time;

    private int network_signal_strength;
    private int power_saving_mode;
    private int rest_period;

    private int wakeup_status;
    private String company_code;
    private String firmware_version;

    /**
     * Not clamped, so a value outside any expected range passes straight through to
     * getElectricity_ratio.
     */
    private int electricity_ratio;
    private String firmware_type;
    private int default_status;

    private String fingerprint_module;
    private String wakeup_time;
    /**
     * fingerprint_total_num and fingerprint_num are independent; nothing stops fingerprint_num
     * from exceeding fingerprint_total_num.
     */
    private int fingerprint_total_num;

    private int fingerprint_num;
    private int issued_in;
    private String default_owner;
    private String model_name;
    private int open_status;
    /**
     * lock_status is text while open_status is an int; the two are set separately and never
     * reconciled.
     */
    private String lock_status;


    private int type;
    private String device_model;
    /**
     * Independent of firmware_version; neither string is derived from the other.
     */
    private String firmware_version_detail;
    private String secret;
    private String logo;
    private String device_name;
    private String operational_time;
    private String device_code;
    private int reg_type;
    private String reg_time;
    /**
     * Same name as the field on Article, but the two are separate copies and nothing here keeps
     * them equal.
     */
    private int item_store_permission;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getAuto_close_lock_status() {
        return auto_close_lock_status;
    }

    public void setAuto_close_lock_status(int auto_close_lock_status) {
        this.auto_close_lock_status = auto_close_lock_status;
    }

    public void setFirmware_upgrade_status(int firmware_upgrade_status) {
        this.firmware_upgrade_status = firmware_upgrade_status;
    }
    public int getFirmware_upgrade_status() {
        return firmware_upgrade_status;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }
    public String getDevice_model() {
        return device_model;
    }

    /**
     * Writes the rest_time field declared near the end of the class; Java resolves fields
     * regardless of declaration order, so this compiles and works.
     */
    public void setRest_time(String rest_time) {
        this.rest_time = rest_time;
    }
    public String getRest_time() {
        return rest_time;
    }

    public void setDefault_status(int default_status) {
        this.default_status = default_status;
    }
    public int getDefault_status() {
        return default_status;
    }

    public void setReg_type(int reg_type) {
        this.reg_type = reg_type;
    }
    public int getReg_type() {
        return reg_type;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }
    public String getFirmware_version() {
        return firmware_version;
    }

    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }

    public void setOpen_status(int open_status) {
        this.open_status = open_status;
    }
    public int getOpen_status() {
        return open_status;
    }

    public void setNetwork_signal_strength(int network_signal_strength) {
        this.network_signal_strength = network_signal_strength;
    }
    public int getNetwork_signal_strength() {
        return network_signal_strength;
    }

    public void setWakeup_time(String wakeup_time) {
        this.wakeup_time = wakeup_time;
    }
    public String getWakeup_time() {
        return wakeup_time;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
    public String getDevice_name() {
        return device_name;
    }

    public void setFingerprint_module(String fingerprint_module) {
        this.fingerprint_module = fingerprint_module;
    }
    public String getFingerprint_module() {
        return fingerprint_module;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }
    public String getReg_time() {
        return reg_time;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getLogo() {
        return logo;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }
    public String getCompany_code() {
        return company_code;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setElectricity_update_time(String electricity_update_time) {
        this.electricity_update_time = electricity_update_time;
    }
    public String getElectricity_update_time() {
        return electricity_update_time;
    }

    public void setWakeup_status(int wakeup_status) {
        this.wakeup_status = wakeup_status;
    }
    public int getWakeup_status() {
        return wakeup_status;
    }

    public void setRest_period(int rest_period) {
        this.rest_period = rest_period;
    }
    public int getRest_period() {
        return rest_period;
    }

    public void setPower_saving_mode(int power_saving_mode) {
        this.power_saving_mode = power_saving_mode;
    }
    public int getPower_saving_mode() {
        return power_saving_mode;
    }

    public void setFingerprint_num(int fingerprint_num) {
        this.fingerprint_num = fingerprint_num;
    }
    public int getFingerprint_num() {
        return fingerprint_num;
    }

    public void setWakup_period(int wakup_period) {
        this.wakup_period = wakup_period;
    }
    public int getWakup_period() {
        return wakup_period;
    }

    public void setElectricity_ratio(int electricity_ratio) {
        this.electricity_ratio = electricity_ratio;
    }
    public int getElectricity_ratio() {
        return electricity_ratio;
    }

    public void setIssued_in(int issued_in) {
        this.issued_in = issued_in;
    }
    public int getIssued_in() {
        return issued_in;
    }

    public void setDefault_owner(String default_owner) {
        this.default_owner = default_owner;
    }
    public String getDefault_owner() {
        return default_owner;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }
    public String getDevice_code() {
        return device_code;
    }

    public void setFingerprint_total_num(int fingerprint_total_num) {
        this.fingerprint_total_num = fingerprint_total_num;
    }
    public int getFingerprint_total_num() {
        return fingerprint_total_num;
    }

    /**
     * Like setRest_time, this writes a field declared further down, issued_time.
     */
    public void setIssued_time(String issued_time) {
        this.issued_time = issued_time;
    }
    public String getIssued_time() {
        return issued_time;
    }

    public void setWait_time(int wait_time) {
        this.wait_time = wait_time;
    }
    public int getWait_time() {
        return wait_time;
    }

    public int getNot_lock_over_time() {
        return not_lock_over_time;
    }

    public void setNot_lock_over_time(int not_lock_over_time) {
        this.not_lock_over_time = not_lock_over_time;
    }

    public String getFirmware_type() {
        return firmware_type;
    }

    public void setFirmware_type(String firmware_type) {
        this.firmware_type = firmware_type;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getOperational_time() {
        return operational_time;
    }

    public void setOperational_time(String operational_time) {
        this.operational_time = operational_time;
    }

    public String getLock_status() {
        return lock_status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }
    /**
     * Declared after the accessors that use them; moving these declarations has no effect on
     * behavior, and both default to null.
     */
    private String rest_time;
    private String issued_time;

    public int getItem_store_permission() {
        return item_store_permission;
    }

    public void setItem_store_permission(int item_store_permission) {
        this.item_store_permission = item_store_permission;
    }

    public String getFirmware_version_detail() {
        return firmware_version_detail;
    }

    public void setFirmware_version_detail(String firmware_version_detail) {
        this.firmware_version_detail = firmware_version_detail;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }
}
