package common;

public final class Strings {
    /** Replaces each %s in turn with the next arg; a %s with no arg left stays. */
    public static String format(String template, Object... args) {
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int at = template.indexOf("%s", start);
            if (at < 0) {
                break;
            }
            out.append(template, start, at).append(arg);
            start = at + 2;
        }
        return out.append(template, start, template.length()).toString();
    }
}
