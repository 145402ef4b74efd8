/*
 * Adds a summary text to the work item fields.
 */
package com.fenbezo.icos.bean;

public class WorksDetailInfoBean extends WorksItemInfoBean {
    public String summary;//原著简介
}
