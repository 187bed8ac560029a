package cn.jiguang.encoding;

/**
 * Stands where the app's hidden strings were decoded; by the project's rules no decoder is
 * written, so every hidden string reads as empty text.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decodeText(byte[] encoded) {
        return "";
    }
}
