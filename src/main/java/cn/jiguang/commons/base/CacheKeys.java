package cn.jiguang.commons.base;

import cn.jiguang.commons.util.StringCodec;
import cn.jiguang.encoding.TextDecoder;

import com.tencent.mm.opensdk.modelbiz.a_2;

import java.io.File;

/**
 * 常量接口
 */
public interface CacheKeys {

    interface ConfigKeys {
        public static final String encodedKey1 = StringCodec.decode(new byte[]{});
        public static final String encodedKey2 = StringCodec.decode(new byte[]{});
        public static final String encodedKey3 = StringCodec.decode(new byte[]{});
        public static final String encodedKey4 = StringCodec.decode(new byte[]{});
        public static final String encodedKey5 = StringCodec.decode(new byte[]{});
        public static final String encodedKey6 = StringCodec.decode(new byte[]{});
    }

    public static final String encodedKey1 = StringCodec.decode(new byte[]{});
    public static final String encodedKey2 = StringCodec.decode(new byte[]{});
    public static final String encodedKey3 = StringCodec.decode(new byte[]{});
    public static final String encodedKey4 = StringCodec.decode(new byte[]{});
    public static final String encodedKey5 = StringCodec.decode(new byte[]{});
    public static final String encodedKey6 = TextDecoder.decodeText(new byte[]{});
    public static final String encodedKey7 = TextDecoder.decodeText(new byte[]{});
    public static final String encodedKey8 = TextDecoder.decodeText(new byte[]{});
    public static final String encodedKey9 = TextDecoder.decodeText(new byte[]{});
    public static final String encodedKey10 = TextDecoder.decodeText(new byte[]{});

    /**
     * cache文件名
     */
    interface CacheFiles {
        String fileSeparator = "" + File.separator;
        public static final String afmCacheFile = a_2.f(fileSeparator, "afm.cache");
        public static final String scCatchFile = a_2.f(fileSeparator, "sc.catch");
        public static final String lcCacheFile = a_2.f(fileSeparator, "lc.cache");
        public static final String adCacheFile = a_2.f(fileSeparator, "ad.cache");
        public static final String arCacheFile = a_2.f(fileSeparator, "ar.cache");
        public static final String abCacheFile = a_2.f(fileSeparator, "ab.cache");
        public static final String asCacheFile = a_2.f(fileSeparator, "as.cache");
        public static final String abkCacheFile = a_2.f(fileSeparator, "abk.cache");
        public static final String afbCacheFile = a_2.f(fileSeparator, "afb.cache");
        public static final String afsCacheFile = a_2.f(fileSeparator, "afs.cache");
        public static final String rootDir = a_2.f(fileSeparator, "");
        public static final String apCacheFile = a_2.f(fileSeparator, "ap.cache");
        public static final String eSCacheFile = a_2.f(fileSeparator, "e_s.cache");
        public static final String eSTempFile = a_2.f(fileSeparator, "e_s.temp");
    }
}
