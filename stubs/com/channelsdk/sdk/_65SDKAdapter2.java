// Stand-in for the channel SDK's adapter class: only its version number is read
package com.channelsdk.sdk;

public class _65SDKAdapter2 {

    public static String SdkVersion = "1.0.0";
}
