package bits;

import assertions.Assertions;

/** Reads a byte array bit by bit, most significant bit first. */
public final class BitReader {
    private final byte[] data;
    private int position;

    public BitReader(byte[] data) {
        this.data = data;
    }

    public int bitsRemaining() {
        return data.length * 8 - position;
    }

    /** Reads n bits (at most 32) as an unsigned number; throws if fewer remain. */
    public int readBits(int n) {
        Assertions.check(n >= 0 && n <= 32 && n <= bitsRemaining());
        int value = 0;
        for (int i = 0; i < n; i++, position++) {
            value = value << 1 | (data[position >> 3] >> (7 - (position & 7)) & 1);
        }
        return value;
    }

    public void skipBits(int n) {
        Assertions.check(n >= 0 && n <= bitsRemaining());
        position += n;
    }

    public boolean readFlag() {
        return readBits(1) == 1;
    }

    /** Skips a one-bit sign. */
    public void skipSign() {
        skipBits(1);
    }
}
