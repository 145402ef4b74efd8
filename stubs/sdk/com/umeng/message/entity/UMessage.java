/*
 * Stand-in for the Umeng push SDK (no registry serves it; a push service is not rebuilt):
 * a push message; custom holds the app's payload (a JSON string).
 */
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
