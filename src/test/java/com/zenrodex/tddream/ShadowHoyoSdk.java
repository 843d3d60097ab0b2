/*
 * Replaces HoyoSdk's callBackLogin and callBackPay with methods that record "name result" strings
 * in calls, in order of arrival.
 */
package com.zenrodex.tddream;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.HoyoSdk;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's script side: keeps what reaches HoyoSdk's natives. */
@Implements(HoyoSdk.class)
public class ShadowHoyoSdk {

    /**
     * Static and shared by every test in the JVM, so TddreamTest clears it before each test.
     */
    static final List<String> calls = new ArrayList<String>();

    @Implementation
    protected static void callBackLogin(String result) {
        calls.add("callBackLogin " + result);
    }

    @Implementation
    protected static void callBackPay(String result) {
        calls.add("callBackPay " + result);
    }
}
