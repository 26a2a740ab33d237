package com.example.dell.xiaoyu.bean;

/**
 * A search result row: Article or SearchLock. SearchListAdapter tells them apart with instanceof.
 */
public interface Searchable {
}
