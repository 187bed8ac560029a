package com.tencent.mm.opensdk.modelbiz;

/**
 * The app's own string-building helpers (not part of the WeChat SDK that shares this package).
 */
public final class StringOutlines {

    private StringOutlines() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static StringBuilder builderWith(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder builderOf(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
