package common;

public final class Preconditions {
    /** Throws IllegalArgumentException with the template filled with arg when expression is false. */
    public static void checkArgument(boolean expression, String template, Object arg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.format(template, arg));
        }
    }
}
