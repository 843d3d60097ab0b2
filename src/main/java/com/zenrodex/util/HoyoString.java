/*
 * Splits a string on a single character and keeps every field, including empty ones.
 */
package com.zenrodex.util;

import java.util.ArrayList;

public class HoyoString {

    /**
     * 以字符 ch 分隔 text, 保留空字段; 没有分隔符时只有一个字段
     */
    public static String[] split(String text, int ch) {
        ArrayList<String> fields = new ArrayList<String>();
        int start = 0;
        int end;
        while ((end = text.indexOf(ch, start)) >= 0) {
            fields.add(text.substring(start, end));
            start = end + 1;
        }
        // The text after the last separator is always added, so "a,b," gives "a", "b" and "", and
        // "" gives one empty field.
        fields.add(text.substring(start));
        return fields.toArray(new String[fields.size()]);
    }

}
