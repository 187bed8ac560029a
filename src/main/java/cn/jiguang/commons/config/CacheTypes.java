package cn.jiguang.commons.config;

import cn.jiguang.commons.base.CacheKeys.CacheFiles;

/**
 * Where a cache id keeps its data: SP (memory and preferences) or BULK (memory holds the times,
 * the data goes to a file, or for the list ids 1100/1110 to the list cache).
 */
public final class CacheTypes {
    public static final int SP = 0;
    public static final int BULK = 2;

    private static final int[] FILE_IDS = {1000, 1010, 1020, 1030, 1040, 1050, 1060, 1070, 1080, 1090, 1120, 1130};
    private static final String[] FILE_NAMES = {CacheFiles.afmCacheFile, CacheFiles.scCatchFile,
            CacheFiles.lcCacheFile, CacheFiles.adCacheFile, CacheFiles.arCacheFile, CacheFiles.abCacheFile,
            CacheFiles.asCacheFile, CacheFiles.abkCacheFile, CacheFiles.afbCacheFile, CacheFiles.afsCacheFile,
            CacheFiles.apCacheFile, CacheFiles.eSCacheFile};

    private CacheTypes() {
    }

    public static int getCacheType(int cacheId) {
        return cacheId == 1100 || cacheId == 1110 || fileName(cacheId) != null ? BULK : SP;
    }

    /** The file name (with its leading separator) of a file-cached id, else null. */
    public static String fileName(int cacheId) {
        for (int i = 0; i < FILE_IDS.length; i++) {
            if (FILE_IDS[i] == cacheId) {
                return FILE_NAMES[i];
            }
        }
        return null;
    }
}
