/*
 * Groups string constants used as storage keys and cache file names. The fields in ConfigKeys and
 * the top-level key fields are computed once, when their interface is initialized, by passing byte
 * arrays to StringCodec.decode or TextDecoder.decodeText. CacheFiles builds each file name from
 * the platform separator and a fixed name.
 */
package cn.jiguang.commons.base;

import cn.jiguang.commons.util.StringCodec;
import cn.jiguang.encoding.TextDecoder;

import com.tencent.mm.opensdk.modelbiz.StringOutlines;

import java.io.File;

/**
 * 常量接口
 */
public interface CacheKeys {

    interface ConfigKeys {
        /**
         * These values are computed on first use of ConfigKeys. An exception thrown by the decoder
         * at that point surfaces as an initialization error.
         */
        public static final String encodedKey1 = StringCodec.decode(new byte[]{});
        public static final String encodedKey2 = StringCodec.decode(new byte[]{});
        public static final String encodedKey3 = StringCodec.decode(new byte[]{});
        public static final String encodedKey4 = StringCodec.decode(new byte[]{});
        public static final String encodedKey5 = StringCodec.decode(new byte[]{});
        public static final String encodedKey6 = StringCodec.decode(new byte[]{});
    }

    /**
     * These share names with the ConfigKeys fields but are separate constants.
     * CacheKeys.encodedKey1 and CacheKeys.ConfigKeys.encodedKey1 must be qualified to tell them
     * apart.
     */
    public static final String encodedKey1 = StringCodec.decode(new byte[]{});
    public static final String encodedKey2 = StringCodec.decode(new byte[]{});
    public static final String encodedKey3 = StringCodec.decode(new byte[]{});
    public static final String encodedKey4 = StringCodec.decode(new byte[]{});
    public static final String encodedKey5 = StringCodec.decode(new byte[]{});
    /**
     * Keys 6 to 10 go through TextDecoder.decodeText, not StringCodec.decode. Moving a field to
     * the other decoder changes the string it produces.
     */
    public static final String encodedKey6 = TextDecoder.decodeText(new byte[]{});
    public static final String encodedKey7 = TextDecoder.decodeText(new byte[]{});
    public static final String encodedKey8 = TextDecoder.decodeText(new byte[]{});
    public static final String encodedKey9 = TextDecoder.decodeText(new byte[]{});
    public static final String encodedKey10 = TextDecoder.decodeText(new byte[]{});

    /**
     * cache文件名
     */
    interface CacheFiles {
        /**
         * File.separator is already a String, so this holds the platform separator itself.
         */
        String fileSeparator = "" + File.separator;
        /**
         * Each value is the separator joined by StringOutlines.concat with a fixed file name.
         * Changing a literal changes which file on disk is used.
         */
        public static final String afmCacheFile = StringOutlines.concat(fileSeparator, "afm.cache");
        public static final String scCatchFile = StringOutlines.concat(fileSeparator, "sc.catch");
        public static final String lcCacheFile = StringOutlines.concat(fileSeparator, "lc.cache");
        public static final String adCacheFile = StringOutlines.concat(fileSeparator, "ad.cache");
        public static final String arCacheFile = StringOutlines.concat(fileSeparator, "ar.cache");
        public static final String abCacheFile = StringOutlines.concat(fileSeparator, "ab.cache");
        public static final String asCacheFile = StringOutlines.concat(fileSeparator, "as.cache");
        public static final String abkCacheFile = StringOutlines.concat(fileSeparator, "abk.cache");
        public static final String afbCacheFile = StringOutlines.concat(fileSeparator, "afb.cache");
        public static final String afsCacheFile = StringOutlines.concat(fileSeparator, "afs.cache");
        public static final String rootDir = StringOutlines.concat(fileSeparator, "");
        public static final String apCacheFile = StringOutlines.concat(fileSeparator, "ap.cache");
        public static final String eSCacheFile = StringOutlines.concat(fileSeparator, "e_s.cache");
        public static final String eSTempFile = StringOutlines.concat(fileSeparator, "e_s.temp");
    }
}
