package com.bradara.sdk.view;

public class JSplugin {
    // 客服电话
    public static String mPhoneNumber;
}
