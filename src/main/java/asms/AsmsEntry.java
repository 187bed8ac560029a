package asms;

/** Marker of the analytics base library: init checks that this class is present. */
public final class AsmsEntry {
    private AsmsEntry() {
    }
}
