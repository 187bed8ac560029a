package app.holder;

/** A slot for one value; tag and size describe it. */
public final class ValueHolder {
    public final byte tag;
    public final int size;
    public Object value;

    public ValueHolder(byte tag, int size) {
        this.tag = tag;
        this.size = size;
    }
}
