// Stand-in for codbking PickTime's DateType: which columns DatePickDialog shows.
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMD, TYPE_HM, TYPE_YMDHM
}
