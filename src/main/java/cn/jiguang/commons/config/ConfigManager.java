package cn.jiguang.commons.config;

import cn.jiguang.commons.model.CollectConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collect configs by cache id; an id without one uses its caller's defaults.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<Integer, CollectConfig> configs = new ConcurrentHashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public CollectConfig getConfig(int cacheId) {
        return configs.get(cacheId);
    }

    /** A null config drops the id's config. */
    public void setConfig(int cacheId, CollectConfig config) {
        if (config == null) {
            configs.remove(cacheId);
        } else {
            configs.put(cacheId, config);
        }
    }
}
