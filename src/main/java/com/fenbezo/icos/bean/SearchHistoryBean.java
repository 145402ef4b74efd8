/*
 * Stores one search query with its time. Both are set through the only constructor.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 搜索历史记录
 *
 */
public class SearchHistoryBean extends BaseBean{

    public String content;
    public long time;

    public SearchHistoryBean(String content, long time) {
        this.content = content;
        this.time = time;
    }
}
