/*
 * Empty common supertype extended by the list and message beans.
 */
package com.fenbezo.icos.bean.base;

public class BaseBean {
}
