package sdkinfo;

/** Names of the tables the analytics SDK keeps in its local store. */
public final class SdkTables {
    public static final String[] names = {"records"};

    private SdkTables() {
    }
}
