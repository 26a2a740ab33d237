/*
 * Models a response with a return code, a message and a nested DataBean that groups five lists:
 * devices, companies, families, locations and company applications. Data flows one way: the outer
 * object hands out its DataBean through getData, and the DataBean hands out each list as stored,
 * so a caller walks getData() and then, for example, getDeviceList() before iterating the beans.
 * No method fills the outer data field, so it is null unless set from outside this class's
 * methods, and any of the lists may be null as well. Callers must check each level before
 * iterating. No state is shared between instances and no call order is required.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class MainNewJson {
    /**
     * retCode starts at 0 and is stored exactly as given; this class attaches no meaning to any
     * value.
     */
    private int retCode;
    private String message;
    /**
     * Has a getter but no setter, so getData returns null until something outside these methods
     * fills the field.
     */
    private DataBean data;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an outer MainNewJson. Each getter returns the
     * same list object that was stored, so edits a caller makes to a list show up for every later
     * reader.
     */
    public static class DataBean {
        private List<DeviceListBean> deviceList;
        private List<CompanyInfoBean> companyInfo;
        private List<FamilyInfoBean> familyInfo;
        private List<LocationInfoBean> locationInfo;
        /**
         * Each list field starts null, not empty; a setter given null puts it back to that state,
         * and setting one list in two places keeps a single shared object.
         */
        private List<UserCompanyApplyInfoBean> userCompanyApplyInfo;

        public List<DeviceListBean> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<DeviceListBean> deviceList) {
            this.deviceList = deviceList;
        }

        public List<CompanyInfoBean> getCompanyInfo() {
            return companyInfo;
        }

        public void setCompanyInfo(List<CompanyInfoBean> companyInfo) {
            this.companyInfo = companyInfo;
        }

        public List<FamilyInfoBean> getFamilyInfo() {
            return familyInfo;
        }

        public void setFamilyInfo(List<FamilyInfoBean> familyInfo) {
            this.familyInfo = familyInfo;
        }

        public List<LocationInfoBean> getLocationInfo() {
            return locationInfo;
        }

        public void setLocationInfo(List<LocationInfoBean> locationInfo) {
            this.locationInfo = locationInfo;
        }

        public List<UserCompanyApplyInfoBean> getUserCompanyApplyInfo() {
            return userCompanyApplyInfo;
        }

        public void setUserCompanyApplyInfo(List<UserCompanyApplyInfoBean> userCompanyApplyInfo) {
            this.userCompanyApplyInfo = userCompanyApplyInfo;
        }

        /**
         * One device row: name and code strings plus int flags and ids; every int reads 0 and
         * every string null until set.
         */
        public static class DeviceListBean {
            private String device_name;
            private String device_code;
            private int number;
            /**
             * with_grants, open_status, reg_type, wakeup_status and allow_connection are plain
             * ints; no range is enforced, so any int value is kept as given.
             */
            private int with_grants;
            private int open_status;
            private int reg_type;
            private int wakeup_status;
            private int allow_connection;
            /**
             * Same field name as in CompanyInfoBean and LocationInfoBean; this file never compares
             * them, so matching rows is up to the code that reads these beans.
             */
            private String company_code;
            /**
             * An int, like LocationInfoBean.id, so the two can be compared directly with ==; for
             * example, 7 here matches a location whose id is 7.
             */
            private int user_location_id;
            /**
             * The location name is stored on each device as well as in LocationInfoBean, so the
             * two copies can differ if only one of them is updated.
             */
            private String location_name;
            /**
             * firmware_type and model_name are free text; SearchLock carries fields with the same
             * names.
             */
            private String firmware_type;
            private String model_name;

            public String getDevice_name() {
                return device_name;
            }

            public void setDevice_name(String device_name) {
                this.device_name = device_name;
            }

            public String getDevice_code() {
                return device_code;
            }

            public void setDevice_code(String device_code) {
                this.device_code = device_code;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getWith_grants() {
                return with_grants;
            }

            public void setWith_grants(int with_grants) {
                this.with_grants = with_grants;
            }

            public int getOpen_status() {
                return open_status;
            }

            public void setOpen_status(int open_status) {
                this.open_status = open_status;
            }

            public int getReg_type() {
                return reg_type;
            }

            public void setReg_type(int reg_type) {
                this.reg_type = reg_type;
            }

            public int getWakeup_status() {
                return wakeup_status;
            }

            public void setWakeup_status(int wakeup_status) {
                this.wakeup_status = wakeup_status;
            }

            public int getAllow_connection() {
                return allow_connection;
            }

            public void setAllow_connection(int allow_connection) {
                this.allow_connection = allow_connection;
            }

            public String getCompany_code() {
                return company_code;
            }

            public void setCompany_code(String company_code) {
                this.company_code = company_code;
            }

            public int getUser_location_id() {
                return user_location_id;
            }

            public void setUser_location_id(int user_location_id) {
                this.user_location_id = user_location_id;
            }

            public String getLocation_name() {
                return location_name;
            }

            public void setLocation_name(String location_name) {
                this.location_name = location_name;
            }

            public String getFirmware_type() {
                return firmware_type;
            }

            public void setFirmware_type(String firmware_type) {
                this.firmware_type = firmware_type;
            }

            public String getModel_name() {
                return model_name;
            }

            public void setModel_name(String model_name) {
                this.model_name = model_name;
            }
        }

        /**
         * One company row: code, name, role code, two counts and a logo string.
         */
        public static class CompanyInfoBean {
            private String company_code;
            private String company_name;
            /**
             * role_code is an int kept as given; FamilyInfoBean has its own role_code field of the
             * same type.
             */
            private int role_code;
            /**
             * itemCount and unreviewedCount are ints that start at 0; their setters also accept
             * negative values, since nothing checks the range.
             */
            private int itemCount;
            private int unreviewedCount;
            /**
             * logo is stored as a string only; nothing here loads it or checks it.
             */
            private String logo;

            public String getCompany_code() {
                return company_code;
            }

            public void setCompany_code(String company_code) {
                this.company_code = company_code;
            }

            public String getCompany_name() {
                return company_name;
            }

            public void setCompany_name(String company_name) {
                this.company_name = company_name;
            }

            public int getRole_code() {
                return role_code;
            }

            public void setRole_code(int role_code) {
                this.role_code = role_code;
            }

            public int getItemCount() {
                return itemCount;
            }

            public void setItemCount(int itemCount) {
                this.itemCount = itemCount;
            }

            public int getUnreviewedCount() {
                return unreviewedCount;
            }

            public void setUnreviewedCount(int unreviewedCount) {
                this.unreviewedCount = unreviewedCount;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }
        }

        /**
         * One family row: code, name, owner, role code and logo.
         */
        public static class FamilyInfoBean {
            private String family_code;
            private String family_name;
            private String family_owner;
            private int role_code;
            private String logo;

            public String getFamily_code() {
                return family_code;
            }

            public void setFamily_code(String family_code) {
                this.family_code = family_code;
            }

            public String getFamily_name() {
                return family_name;
            }

            public void setFamily_name(String family_name) {
                this.family_name = family_name;
            }

            public void setFamily_owner(String family_owner) {
                this.family_owner = family_owner;
            }

            public int getRole_code() {
                return role_code;
            }

            public void setRole_code(int role_code) {
                this.role_code = role_code;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }
        }

        /**
         * One location: an int id, a name and the company code it carries.
         */
        public static class LocationInfoBean {
            /**
             * id defaults to 0 when unset, so a 0 here cannot be told apart from a missing id.
             */
            private int id;
            private String location_name;
            private String company_code;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLocation_name() {
                return location_name;
            }

            public void setLocation_name(String location_name) {
                this.location_name = location_name;
            }

            public String getCompany_code() {
                return company_code;
            }

            public void setCompany_code(String company_code) {
                this.company_code = company_code;
            }
        }

        /**
         * One company application: a long id, the company name, a true_name and a note.
         */
        public static class UserCompanyApplyInfoBean {
            /**
             * A long, unlike the int id of LocationInfoBean, so an id above 2,147,483,647 fits
             * here but would not fit there.
             */
            private long id;
            private String company_name;
            private String true_name;
            private String note;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getCompany_name() {
                return company_name;
            }

            public void setCompany_name(String company_name) {
                this.company_name = company_name;
            }

            public String getTrue_name() {
                return true_name;
            }

            public void setTrue_name(String true_name) {
                this.true_name = true_name;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }
        }
    }
}
