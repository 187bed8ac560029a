/*
 * Holds helpers for device id lookup, packet trimming and skipping serialized fields. getDeviceId
 * creates one IdProvider through IdProviderFactory on first use and reuses it. trimPacket strips
 * bulky analytics sections and clears stored data when the packet still exceeds a byte limit.
 * skipFieldDepth walks a TProtocol stream recursively to discard one value of a given type code.
 */
package deviceid;

import android.content.Context;
import android.os.Looper;

import common.Logger;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.protocol.TType;
import org.json.JSONObject;

public abstract class PacketUtil {

    public static final String[] SHORT_KEYS = new String[]{"id", "ts", "du", "$st_fl", "ds", "pn", "_$sp"};
    /**
     * Assigned once by getDeviceId; it may remain null when the factory returns null.
     */
    public static IdProvider idProvider = null;
    public static boolean initialized = false;

    /**
     * Requires a non-null context and a non-main thread; returns null when there is no provider or
     * the provider throws.
     */
    public static synchronized String getDeviceId(Context ctx) {
        if (ctx == null) {
            throw new RuntimeException("Context is null");
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        } else {
            // initialized is set even when the factory returns null, so a failed creation is never
            // retried.
            if (idProvider == null && !initialized) {
                synchronized (PacketUtil.class) {
                    if (idProvider == null && !initialized) {
                        idProvider = IdProviderFactory.create(ctx);
                        initialized = true;
                    }
                }
            }

            IdProvider provider = idProvider;
            if (provider != null) {
                try {
                    return provider.getId(ctx);
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Returns a new object with the trimmed content and the header, an empty object when raw has
     * no "content", or null when the result is still over limit bytes.
     */
    public static JSONObject trimPacket(Context ctx, long limit, JSONObject raw) {
        JSONObject trimmed = new JSONObject();

        try {
            if (raw.has("content")) {
                JSONObject content = raw.getJSONObject("content");
                if (content.has("analytics")) {
                    // This object lives inside raw, so the removals below also strip ekv, gkv and
                    // error from the caller's packet.
                    JSONObject analytics = content.getJSONObject("analytics");
                    if (analytics.has("ekv")) {
                        analytics.remove("ekv");
                    }

                    if (analytics.has("gkv")) {
                        analytics.remove("gkv");
                    }

                    if (analytics.has("error")) {
                        analytics.remove("error");
                    }

                    content.put("analytics", analytics);
                }

                trimmed.put("content", content);
                if (raw.has("header")) {
                    trimmed.put("header", raw.getJSONObject("header"));
                }

                // Drops stored data when the packet is still too large
                if (trimmed.toString().getBytes().length > limit) {
                    // The null result comes with the deletion of sessions, events, stored data and
                    // the in-memory pendingEvents list.
                    trimmed = null;
                    AnalyticsManager.getInstance(ctx).deleteSessions();
                    AnalyticsManager.getInstance(ctx).deleteEvents();
                    AnalyticsManager.getInstance(ctx).deleteData(true, false);
                    AnalyticsManager.getInstance(ctx).pendingEvents.clear();
                    Logger.log("MobclickRT", "--->>> u-app packet overload !!! ");
                }
            }
        } catch (Throwable e) {
        }

        return trimmed;
    }


    /**
     * Uses Integer.MAX_VALUE as the depth bound, so only stream errors end the walk early.
     */
    public static void skipField(TProtocol prot, byte type) throws TException {
        skipFieldDepth(prot, type, Integer.MAX_VALUE);
    }

    /**
     * Each nested struct field or container element lowers depth by one; with depth 1 a scalar is
     * skipped, but the first struct field or container element throws.
     */
    public static void skipFieldDepth(TProtocol prot, byte type, int depth) throws TException {
        if (depth <= 0) {
            throw new TProtocolException("Maximum skip depth exceeded");
        } else {
            switch (type) {
                case TType.BOOL:
                    prot.readBool();
                    break;
                case TType.BYTE:
                    prot.readByte();
                    break;
                case TType.DOUBLE:
                    prot.readDouble();
                    break;
                case 5:
                // Code 5 and any unlisted code consume nothing, leaving the stream position
                // unchanged.
                default:
                    break;
                case TType.I16:
                    prot.readI16();
                    break;
                case TType.I32:
                    prot.readI32();
                    break;
                case TType.I64:
                    prot.readI64();
                    break;
                case TType.STRING:
                    prot.readBinary();
                    break;
                case TType.STRUCT:
                    prot.readStructBegin();

                    while (true) {
                        TField field = prot.readFieldBegin();
                        // A field header of type 0 ends the struct; its end marker is read before
                        // returning.
                        if (field.type == TType.STOP) {
                            prot.readStructEnd();
                            return;
                        }

                        skipFieldDepth(prot, field.type, depth - 1);
                    }
                case TType.MAP:
                    TMap map = prot.readMapBegin();

                    // Every map entry skips one key and one value of the declared types.
                    for (int i = 0; i < map.size; ++i) {
                        skipFieldDepth(prot, map.keyType, depth - 1);
                        skipFieldDepth(prot, map.valueType, depth - 1);
                    }

                    break;
                case TType.SET:
                    TSet set = prot.readSetBegin();

                    for (int i = 0; i < set.size; ++i) {
                        skipFieldDepth(prot, set.elemType, depth - 1);
                    }

                    break;
                case TType.LIST:
                    TList list = prot.readListBegin();

                    for (int i = 0; i < list.size; ++i) {
                        skipFieldDepth(prot, list.elemType, depth - 1);
                    }
            }

        }
    }
}
