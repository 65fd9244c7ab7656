// Stand-in for the channel SDK's text helper: whether a string holds Chinese characters
package com.channelsdk.sdk.utils;

public class OtherUtil {

    public static boolean isChinese(String text) {
        return text != null && text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }
}
