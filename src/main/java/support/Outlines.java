package support;

import cn.jiguang.commons.log.Logger;

/**
 * Shared failure logging: the cause's message goes after the builder's text, logged under the tag.
 */
public final class Outlines {

    private Outlines() {
    }

    public static void logFailure(Exception e, StringBuilder sb, String tag) {
        logThrowable(e, sb, tag);
    }

    public static void logException(Exception e, StringBuilder sb, String tag) {
        logThrowable(e, sb, tag);
    }

    public static void logThrowable(Throwable t, StringBuilder sb, String tag) {
        sb.append(t.getMessage());
        Logger.error(tag, sb.toString());
    }
}
