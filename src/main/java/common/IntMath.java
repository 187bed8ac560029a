package common;

public final class IntMath {
    /** a + b, throwing ArithmeticException on overflow. */
    public static int validate(int a, int b) {
        return Math.addExact(a, b);
    }
}
