package cn.jiguang.commons.model;

public class CollectConfig {
    private final long cacheTime;

    /** @param cacheTime how long collected data stays cached, in ms; negative for the default */
    public CollectConfig(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }
}
