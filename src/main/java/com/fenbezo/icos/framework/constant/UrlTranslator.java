package com.fenbezo.icos.framework.constant;

import com.fenbezo.icos.AcgnApp;

public class UrlTranslator {

    private static final String TEST_PATH = ".gtest";
    private static final String GIONEE = ".vendor";

    private UrlTranslator() {
    }

    public static String translateUrl(String url) {
        return translate(url);
    }

    private static String translate(String url) {
        AcgnApp instance = AcgnApp.getInstance();
        // Inserts ".gtest" before the first ".vendor", only in the test environment. The contains
        // check stops a second insert. "app.vendor.example" becomes "app.gtest.vendor.example".
        if (instance.isTestEnv() && url.contains(GIONEE) && !url.contains(TEST_PATH)) {
            int index = url.indexOf(GIONEE);
            StringBuffer buffer = new StringBuffer(url);
            buffer.insert(index, TEST_PATH);
            url = buffer.toString();
        }
        return url;
    }
}
