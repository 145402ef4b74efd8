/*
 * Adds a profile summary to the followed-user fields.
 */
package com.fenbezo.icos.bean;

public class SearchUserBean extends NormalUserBean{

    public String resume;// 用户简介
}
