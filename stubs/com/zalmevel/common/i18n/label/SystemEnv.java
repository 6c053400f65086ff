package com.zalmevel.common.i18n.label;

/**
 * Stand-in for the platform's label service: answers the default text it is given.
 */
public class SystemEnv {
    public static String getHtmlLabelName(long labelId, String defaultText) {
        return defaultText;
    }
}
