/*
 * Holds a location's id, name and company code one level down, reached through getData(); unlike
 * LocationInfoBean, all three are readable and none can be set.
 */
package com.example.dell.xiaoyu.bean;

public class LocationSaveBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String location_name;
        private String company_code;

        public int getId() {
            return id;
        }

        public String getLocation_name() {
            return location_name;
        }

        public String getCompany_code() {
            return company_code;
        }
    }
}
