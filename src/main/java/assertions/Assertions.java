package assertions;

public final class Assertions {
    /** Throws IllegalStateException when expression is false. */
    public static void check(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
