/*
 * Small string helpers: a blank test, a list builder from varargs, a joiner, and a filter that
 * collapses runs of blank lines.
 */
package com.fenbezo.icos.framework.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * @return null、"" 或只含空白字符时为 true
     */
    public static boolean isBlank(String s) {
        // trim drops every character up to the space code, so strings of only tabs or line breaks
        // also count as blank.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 按参数顺序生成列表，空值也保留。
     */
    public static List<String> createStrList(String... items) {
        List<String> list = new ArrayList<String>();
        // A null array, as from createStrList((String[]) null), gives an empty list.
        if (items != null) {
            for (String item : items) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 用分隔符连接列表，列表为空时返回 ""。
     */
    public static String compoundStringWithSeparate(List<String> list, String separate) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                // The separator is added only once something has been appended, so an empty first
                // item also drops the next separator: ["", "b"] joined with "," gives "b".
                if (sb.length() > 0) {
                    sb.append(separate);
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * 连续的多个换行（中间可夹空白）合并为一个空行，即最多保留两个换行。
     */
    public static String removeOvermuchLineBreak(String s) {
        if (s == null) {
            return null;
        }
        // Three or more breaks, each optionally followed by spaces or tabs, become exactly two:
        // "a\n\n \n\tb" turns into "a\n\nb", which also drops the indentation of b. Two breaks in
        // a row are left as they are.
        return s.replaceAll("(\\r?\\n[ \\t]*){3,}", "\n\n");
    }
}
