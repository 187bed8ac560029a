/*
 * Collects top-level helpers for the bridge, grouped by task. One group forwards calls to a
 * platform channel held in a mutable top-level field, reports the push registration ID through it,
 * and registers cookie-manager handlers on four named channels. Another checks feature flags, and
 * a third reads variable-length values and block headers from a BitReader. The rest cover
 * edge-effect pulls that adapt to the OS version and small numeric and collection conversions.
 * invokeMethod and reportRegistrationId depend on methodChannel being assigned first, and
 * parseBlockHeader reads its entry count through readExtendedInt.
 */
@file:JvmName("BridgeUtils")
package app.bridge2

import assertions.Assertions
import bits.BitReader
import channel.PlatformChannel
import codec.StandardCodec
import collect.IntArrayView
import common.IntMath
import common.Preconditions
import common.Strings
import compat.EdgeEffectApi31
import feature.Feature
import feature.FeatureImpl
import feature.FeatureRegistry
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.EdgeEffect
import cn.jpush.android.api.JPushInterface
import kotlin.reflect.KClass
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Collections
import java.util.regex.Pattern
import messaging.BinaryMessenger
import messaging.MessageCodec
import version.VersionInfo
import webview.CookieHandler
import webview.CookieManagerApi

private val TAG = "YSJPushBridge"
/**
 * Must be assigned before invokeMethod or reportRegistrationId can deliver anything; while it is
 * null, calls are only logged and dropped.
 */
var methodChannel: PlatformChannel? = null
fun invokeMethod(method: String, arguments: HashMap<String, Any>?) {
    val channel = methodChannel
    if (channel == null) {
        Log.e(TAG, "methodChannel is null, method: $method, arguments: $arguments")
        return
    }
    channel.send(method, arguments, null)
}
fun reportRegistrationId(context: Context) {
    val registrationId = JPushInterface.getRegistrationID(context.applicationContext)
    Log.e(TAG, "registrationId: $registrationId")
    // TextUtils.isEmpty covers both null and empty, so nothing is sent in either case.
    if (TextUtils.isEmpty(registrationId)) {
        return
    }
    invokeMethod("registerJPush", hashMapOf("registerId" to registrationId))
}
/**
 * Returns the result of check and logs message when that result is false and message is non-null;
 * ClassNotFoundException and NoSuchMethodException are logged and turned into false, while any
 * other exception propagates to the caller.
 */
inline fun checkReflection(message: String?, check: () -> Boolean): Boolean {
    try {
        val passed = check()
        if (!passed && message != null) {
            Log.e("ReflectionGuard", message)
        }
        return passed
    } catch (_: ClassNotFoundException) {
        Log.e("ReflectionGuard", "ClassNotFound: " + (message ?: ""))
    } catch (_: NoSuchMethodException) {
        Log.e("ReflectionGuard", "NoSuchMethod: " + (message ?: ""))
    }
    return false
}
/**
 * Compares Class objects exactly, so a subtype does not count, and Int::class maps to primitive
 * int rather than the boxed class.
 */
fun Method.returnsType(type: KClass<*>): Boolean = returnType == type.java
fun setUpCookieManager(binaryMessenger: BinaryMessenger, api: CookieManagerApi?) {
    val registrar = api?.pigeonRegistrar
    // Falls back to a new StandardCodec when api or its registrar is null, and all four channels
    // below share this one codec.
    val codec: MessageCodec<Any?> =
        if (registrar != null) registrar.codec else StandardCodec(1)
    // Each channel gets a CookieHandler bound to the same api with a distinct index from 0 to 3; a
    // null api sets every handler to null instead.
    PlatformChannel(
        binaryMessenger,
        "dev.flutter.pigeon.webview_flutter_android.CookieManager.instance",
        codec,
        null,
        13
    ).setHandler(if (api != null) CookieHandler(api, 0) else null)
    PlatformChannel(
        binaryMessenger,
        "dev.flutter.pigeon.webview_flutter_android.CookieManager.setCookie",
        codec,
        null,
        13
    ).setHandler(if (api != null) CookieHandler(api, 1) else null)
    PlatformChannel(
        binaryMessenger,
        "dev.flutter.pigeon.webview_flutter_android.CookieManager.removeAllCookies",
        codec,
        null,
        13
    ).setHandler(if (api != null) CookieHandler(api, 2) else null)
    PlatformChannel(
        binaryMessenger,
        "dev.flutter.pigeon.webview_flutter_android.CookieManager.setAcceptThirdPartyCookies",
        codec,
        null,
        13
    ).setHandler(if (api != null) CookieHandler(api, 3) else null)
}
fun isEnabled(name: String): Boolean {
    // touching the registry makes sure its features have been created
    FeatureRegistry.first
    val features: Collection<Feature> = Collections.unmodifiableSet(FeatureImpl.values)
    val matching = HashSet<Feature>()
    // Gathers every feature whose name equals the argument; a name with no match throws rather
    // than returning false.
    for (item in features) {
        if ((item as FeatureImpl).name == name) {
            matching.add(item)
        }
    }
    if (matching.isEmpty()) {
        throw RuntimeException("Unknown feature $name")
    }
    // The name counts as enabled if any matching entry is default or available.
    for (item in matching) {
        val impl = item as FeatureImpl
        if (impl.isDefault || impl.isAvailable) {
            return true
        }
    }
    return false
}
/**
 * Reads a value in up to three segments, adding each one to the total. An all-ones first segment
 * means a second follows, and an all-ones second segment means a third follows. With (5, 8, 16),
 * bits 31 then 10 give 41, and 31, 255, 2 give 288. Returns -1 whenever fewer bits remain than the
 * next segment needs.
 */
fun BitReader.readExtendedInt(block2Bits: Int, block3Bits: Int, block4Bits: Int): Int {
    // Widths above 31 are rejected because Int shifts use only the low five bits, so 1 shl 32
    // would equal 1.
    Assertions.check(maxOf(block2Bits, block3Bits, block4Bits) <= 31)
    val block2Base = (1 shl block2Bits) - 1
    val block3Base = (1 shl block3Bits) - 1
    IntMath.validate(IntMath.validate(block2Base, block3Base), 1 shl block4Bits)
    if (bitsRemaining() < block2Bits) {
        return -1
    }
    val segment1 = readBits(block2Bits)
    var value = segment1
    if (segment1 == block2Base) {
        if (bitsRemaining() < block3Bits) {
            return -1
        }
        val segment2 = readBits(block3Bits)
        value += segment2
        if (segment2 == block3Base) {
            if (bitsRemaining() < block4Bits) {
                return -1
            }
            value += readBits(block4Bits)
        }
    }

    return value
}
/**
 * Skips a fixed 11 bits, then reads two flags in order. It then skips 5 more bits if the first
 * flag is set and 6 more if the second is set. Both flags must be read before either optional
 * skip.
 */
fun BitReader.skipHeaderFlags()
{
    skipBits(3)
    skipBits(8)

    val isSingleBox = readFlag()
    val isSingleDraw = readFlag()

    if (isSingleBox)
    {
        skipBits(5)
    }

    if (isSingleDraw)
    {
        skipBits(6)
    }
}
/**
 * Dispatches on a 2-bit type. Type 0 skips 6 bits. Types 1 to 3 first read a length via
 * readExtendedInt(5, 8, 16) plus one; type 1 then skips 7 bits per entry, type 2 walks its entries
 * one by one, and type 3 reads nothing further.
 */
fun BitReader.parseBlockHeader()
{
    val blockType = readBits(2)
    if (blockType == 0)
    {
        skipBits(6)
        return
    }

    // If the bits run out, readExtendedInt returns -1, so the length becomes 0 and no entries are
    // read.
    val blockLength = readExtendedInt(5, 8, 16) + 1
    if (blockType == 1)
    {
        skipBits(blockLength * 7)
        return
    }

    if (blockType == 2)
    {
        // The flag picks the field widths: set gives scale 1 with 7 sign bits and 8 data bits,
        // while clear gives scale 5 with 5 and 6 bits.
        val is13f = readFlag()
        val block3Scale = if (is13f) 1 else 5
        val blockSignBits = if (is13f) 7 else 5
        val blockDataBits = if (is13f) 8 else 6

        var i = 0
        while (i < blockLength)
        {
            val data: Int
            // A set flag marks a short entry: 7 bits are skipped and its data is 0, so the
            // trailing flag below is never read for it.
            if (readFlag())
            {
                skipBits(7)
                data = 0
            }
            else
            {
                val blockSignLength = readBits(2)
                // The extra field is read only when the 2-bit value is 3, because &&
                // short-circuits otherwise; a nonzero scaled value then adds one sign skip.
                if (blockSignLength == 0b11 && readBits(blockSignBits) * block3Scale != 0)
                    skipSign()

                // With scale 5, a raw value of 36 gives 180, which, like 0, skips no sign here and
                // reads no trailing flag.
                data = readBits(blockDataBits) * block3Scale
                if (data != 0 && data != 180)
                {
                    skipSign()
                }

                skipSign()
            }
            // a set flag here makes this entry count twice
            if (data != 0 && data != 180 && readFlag())
            {
                i++
            }
            i++
        }
    }
}
/**
 * UTF-8 continuation bytes are 0x80 to 0xBF, which as signed bytes are -128 to -65, so anything
 * above -65 is an ASCII or lead byte.
 */
fun Byte.isNotContinuationByte() = this > -65

/**
 * Returns the distance the effect took. On API 31 and later it comes from onPullDistance. Before
 * that, onPull returns no value, so the whole deltaDistance is reported as taken.
 */
fun EdgeEffect.pullEdgeEffect(deltaDistance: Float, displacement: Float): Float {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        EdgeEffectApi31.onPullDistance(this, deltaDistance, displacement)
    } else {
        onPull(deltaDistance, displacement)
        deltaDistance
    }
}
/**
 * Below API 31 the distance cannot be queried, so 0 is returned.
 */
fun EdgeEffect.getPullDistance(): Float {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        EdgeEffectApi31.getDistance(this)
    } else {
        0f
    }
}
fun readBigEndianInt(bytes: ByteArray): Int {
    if (bytes.size < 4) {
        throw IllegalArgumentException(Strings.format("array too small: %s < %s", bytes.size, 4))
    }
    // Lower bytes are masked with 0xFF so sign extension cannot set high bits, while shl 24 pushes
    // out the extended bits of the top byte. Bytes 01 02 03 FF give 0x010203FF, and only the first
    // four bytes are read.
    return bytes[0].toInt() shl 24 or (bytes[1].toInt() and 0xFF shl 16) or (bytes[2].toInt() and 0xFF shl 8) or (bytes[3].toInt() and 0xFF)
}
/**
 * Saturates instead of wrapping: 3_000_000_000L becomes Int.MAX_VALUE, where a plain toInt() would
 * give -1294967296.
 */
fun Long.clampToInt() = coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
fun Long.toIntChecked(): Int {
    // Truncation is detected by widening back: 4_294_967_296L truncates to 0, which differs from
    // the original, so checkArgument fails.
    val result = toInt()
    Preconditions.checkArgument(result.toLong() == this, "Out of range: %s", this)
    return result
}

fun String?.toVersionOrNull(): VersionInfo? {
    if (this == null || this.isBlank()) return null
    // Minor and patch are required, and an optional suffix follows a dash. "1.2.3-beta" gives 1,
    // 2, 3 and "beta", while "1.2" does not match and yields null. The Pattern is compiled again
    // on every call.
    val matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(this)
    if (!matcher.matches()) return null
    val major = matcher.group(1)?.toInt() ?: return null
    val minor = matcher.group(2)?.toInt() ?: return null
    val patch = matcher.group(3)?.toInt() ?: return null
    // VersionInfo takes the suffix third and patch fourth, and a missing suffix is passed as "".
    return VersionInfo(major, minor, if (matcher.group(4) != null) matcher.group(4) else "", patch)
}
fun asIntList(vararg values: Int): List<Int> {
    if (values.isEmpty()) {
        return Collections.emptyList()
    }
    // The view spans the whole vararg array from 0 to its size, and toIntArray below recognises it
    // and copies only its start-to-end range.
    return IntArrayView(0, values.size, values)
}
fun Collection<Number>.toIntArray(): IntArray {
    if (this is IntArrayView) {
        return Arrays.copyOfRange(array, start, end)
    }
    // Other collections go through an array of boxed values, and each Number is narrowed with
    // toInt, so 2.9 becomes 2.
    val arr = toTypedArray()
    val len = arr.size
    val out = IntArray(len)
    for (i in 0 until len) {
        out[i] = arr[i].toInt()
    }
    return out
}
fun areEqual(first: Any?, second: Any?): Boolean {
    // Checking identity first makes two nulls equal; otherwise a null first argument yields false,
    // and equals decides the rest.
    return first === second || first != null && first.equals(second)
}
/**
 * Scans the half-open range start until end and returns the first matching index, or -1 if none
 * matches or start >= end.
 */
fun indexOfInRange(target: Int, start: Int, end: Int, array: IntArray): Int {
    for (i in start until end) {
        if (array[i] == target) {
            return i
        }
    }
    return -1
}
fun <T> singleItemList(element: T): List<T> {
    return Collections.singletonList(element)
}
/**
 * A non-empty array is wrapped by asList, which reads and writes through to that array; an empty
 * one maps to the shared empty list.
 */
fun <T> arrayAsList(vararg elements: T): List<T> {
    if (elements.size > 0) {
        return elements.asList()
    }
    return emptyList()
}
