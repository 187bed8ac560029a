/*
 * Checks bit reading, header skipping, number helpers, version parsing, feature lookup and
 * edge-effect pulls. bits wraps the given byte values in a BitReader. remainingAfter runs one
 * reader call and returns the bits it left, so each header case is stated as bits remaining.
 */
package app.bridge2

import android.widget.EdgeEffect
import app.bridge2.toIntArray
import bits.BitReader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BridgeUtilsTest {
    private fun bits(vararg b: Int) = BitReader(ByteArray(b.size) { b[it].toByte() })

    private fun remainingAfter(read: BitReader.() -> Unit, vararg b: Int) = bits(*b).apply(read).bitsRemaining()

    @Test
    fun readsExtendedInts() {
        // 11111 11111111 0000001111101000, then 3 spare bits
        assertEquals(1286, bits(0xFF, 0xF8, 0x1F, 0x40).readExtendedInt(5, 8, 16))
        // 1286 above is 31 + 255 + 1000: the two all-ones fields plus the last one. Here 0xF8
        // gives the five ones and then only three bits, too few for the 8-bit field, so -1 is
        // expected.
        assertEquals(-1, bits(0xF8).readExtendedInt(5, 8, 16))
    }

    @Test
    fun headersConsumeTheirBits() {
        // With every flag clear, 11 + 2 bits are read. The bits 0x18 sets add reads of 5 and 6
        // more, using all 24.
        assertEquals(24 - 11 - 2, remainingAfter({ skipHeaderFlags() }, 0, 0, 0))
        assertEquals(24 - 13 - 5 - 6, remainingAfter({ skipHeaderFlags() }, 0, 0x18, 0))
        // A zero byte is expected to take 2 type bits and then 6 more.
        assertEquals(8 - 2 - 6, remainingAfter({ parseBlockHeader() }, 0))
        // type 1, length 1 + 1: 2 + 5 + 2 * 7
        assertEquals(3, remainingAfter({ parseBlockHeader() }, 0x42, 0, 0))
        // type 1, the length runs out of bits: nothing skipped
        assertEquals(1, remainingAfter({ parseBlockHeader() }, 0x7E))
        // type 2, one entry with its first flag set: 2 + 5 + 1 + 1 + 7
        assertEquals(0, remainingAfter({ parseBlockHeader() }, 0x81, 0x80))
    }

    @Test
    fun numbers() {
        assertEquals(0x12345678, readBigEndianInt(byteArrayOf(0x12, 0x34, 0x56, 0x78)))
        assertEquals("array too small: 3 < 4",
            assertThrows(IllegalArgumentException::class.java) { readBigEndianInt(ByteArray(3)) }.message)
        // clampToInt saturates at Int.MAX_VALUE, while toIntChecked throws for the same 3 000 000
        // 000.
        assertEquals(Int.MAX_VALUE, 3_000_000_000L.clampToInt())
        assertEquals("Out of range: 3000000000",
            assertThrows(IllegalArgumentException::class.java) { 3_000_000_000L.toIntChecked() }.message)
    }

    @Test
    fun versionsListsAndFeatures() {
        val v = "1.2.3-beta".toVersionOrNull()!!
        assertEquals(listOf(1, 2, 3, "beta"), listOf(v.major, v.minor, v.patch, v.suffix))
        // A version needs three numbers; "1.2" gives null instead of throwing.
        assertNull("1.2".toVersionOrNull())
        assertArrayEquals(intArrayOf(1, 2, 3), asIntList(1, 2, 3).toIntArray())
        assertTrue(isEnabled("EDGE_PULL_DISTANCE"))
        // An unknown name throws instead of reading as disabled.
        assertEquals("Unknown feature NOPE", assertThrows(RuntimeException::class.java) { isEnabled("NOPE") }.message)
    }

    @Test
    fun pullEdgeEffectReturnsConsumedDistance() {
        // Robolectric turns edge effects off, so this one consumes half of each pull itself.
        val effect = object : EdgeEffect(RuntimeEnvironment.getApplication()) {
            override fun onPullDistance(deltaDistance: Float, displacement: Float) = deltaDistance / 2
        }
        // 0.125 is half of the 0.25 delta, so the helper returns what onPullDistance consumed
        // rather than the delta itself.
        assertEquals(0.125f, effect.pullEdgeEffect(0.25f, 0.5f), 0f)
    }
}
