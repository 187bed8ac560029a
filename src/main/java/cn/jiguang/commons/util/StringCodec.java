package cn.jiguang.commons.util;

/**
 * Stands where the app's hidden strings were decoded; by the project's rules no decoder is
 * written, so every hidden string reads as empty text.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(byte[] encoded) {
        return "";
    }
}
