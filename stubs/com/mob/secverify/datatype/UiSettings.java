// Stand-in for MobTech SecVerify's portrait page settings (defaults only)
package com.mob.secverify.datatype;

public class UiSettings {

    public static class Builder {
        public UiSettings build() {
            return new UiSettings();
        }
    }
}
