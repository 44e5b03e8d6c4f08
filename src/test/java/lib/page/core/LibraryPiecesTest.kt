/*
 * Checks standalone helpers against inputs built inside each test. The helpers cover duration
 * text, logging, reading a binary descriptor stream, mapping protobuf metadata enums to descriptor
 * enums, frame and property access, and a generated view binding. Only the logging test touches
 * shared state, by adding a handler to the logger held by LoggerHolder.
 */
package lib.page.core

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import lib.bible.databinding.ActivitySetting2Binding
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.types.Variance

/** The library pieces and the settings binding. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {

    /**
     * Has only a title property, for PropertyGetterRef to read by name and JVM getter signature.
     */
    class Sample(val title: String)

    @Test
    fun formatDurationRoundsIntoUnits() {
        /**
         * Inputs are nanoseconds, rounded to the nearest unit and right-aligned. 500 ns shows as 1
         * µs and 999,600 ns as 1 ms. -1,500,000 ns shows as -2 ms, so halves round away from zero.
         * 2.5e9 ns shows as 3 s, with a trailing space padding the one-letter unit.
         */
        assertEquals("  1 µs", formatDuration(500L))
        assertEquals("  1 ms", formatDuration(999_600L))
        assertEquals(" -2 ms", formatDuration(-1_500_000L))
        assertEquals("  3 s ", formatDuration(2_500_000_000L))
    }

    @Test
    fun logMessageGoesToTheLogger() {
        val lines = ArrayList<String>()
        val logger = LoggerHolder.instance.logger
        // Setting FINE lets records at that level reach the handler, which keeps only each
        // record's message text.
        logger.level = Level.FINE
        logger.addHandler(object : Handler() {
            override fun publish(record: LogRecord) { lines += record.message }
            override fun flush() {}
            override fun close() {}
        })
        logMessage(ScheduledTask("sync"), ScheduledQueue("Q1"), "starting")
        // The line is the queue name, the message padded to a fixed width, then a colon and the
        // task name.
        assertEquals(listOf("Q1 starting              : sync"), lines)
    }

    @Test
    fun parseDescriptorReadsHeaderThenPackage() {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).apply {
            // The stream is read back in this order: version int, has-package flag, package name,
            // count of key/value pairs, then the pairs as UTF strings.
            writeInt(3); writeBoolean(true); writeUTF("lib.sample"); writeInt(2)
            writeUTF("class_name"); writeUTF("Verse"); writeUTF("unknown"); writeUTF("x")
        }
        val (pack, header) = ByteArrayInputStream(bytes.toByteArray()).parseDescriptor()
        assertEquals(3, header.version)
        assertEquals("lib.sample", pack!!.name)
        // Both pairs are read, but only class_name lands in extensions; the unknown key is
        // dropped.
        assertEquals(mapOf("class_name" to "Verse"), pack.extensions)

        // A false flag ends the stream after the header, and the package comes back null.
        val noPackage = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(1); writeBoolean(false) } }
        assertNull(ByteArrayInputStream(noPackage.toByteArray()).parseDescriptor().first)
    }

    @Test
    fun descriptorEnumMapperMapsEachValue() {
        assertEquals(ClassKind.OBJECT, DescriptorEnumMapper.mapClassKind(ProtoBuf.Class.Kind.COMPANION_OBJECT))
        // A null kind falls back to CLASS, as a null modality falls back to FINAL below.
        assertEquals(ClassKind.CLASS, DescriptorEnumMapper.mapClassKind(null))
        assertEquals(Variance.IN_VARIANCE, DescriptorEnumMapper.mapVariance(ProtoBuf.TypeParameter.Variance.IN))
        assertEquals(Variance.OUT_VARIANCE, DescriptorEnumMapper.mapProjectionVariance(ProtoBuf.Type.Argument.Projection.OUT))
        assertEquals(Modality.SEALED, DescriptorEnumMapper.mapModality(ProtoBuf.Modality.SEALED))
        assertEquals(Modality.FINAL, DescriptorEnumMapper.mapModality(null))
    }

    @Test(expected = IllegalArgumentException::class)
    fun starProjectionHasNoVariance() {
        // STAR has no variance to map, so the mapper throws.
        DescriptorEnumMapper.mapProjectionVariance(ProtoBuf.Type.Argument.Projection.STAR)
    }

    @Test
    fun noOpListenerSkipsTheData() {
        val source = Buffer().writeUtf8("abcdef")
        // Returns true and still consumes the 4 requested bytes, leaving ef in the buffer.
        assertTrue(FrameListener.NO_OP_LISTENER.onData(1, source, 4, false))
        assertEquals("ef", source.readUtf8())
    }

    @Test
    fun propertyGetterRefReadsTheProperty() {
        val ref = PropertyGetterRef(Sample::class.java, "title", "getTitle()Ljava/lang/String;", 0)
        assertEquals("Psalm", ref.get(Sample("Psalm")))
    }

    @Test
    fun typeTokenKeepsItsTypeArgument() {
        assertEquals(AdTypeMarker::class.java, TYPE_TOKEN.type)
    }

    @Test
    fun settingsBindingInflatesTheLayout() {
        val binding = ActivitySetting2Binding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        assertTrue(binding.root is ConstraintLayout)
        assertTrue(binding.itemWeatherSetting.root is LinearLayout)
        assertEquals(lib.bible.R.id.ad_layout, binding.adLayout.root.id)
        // item_noti's root must sit inside the field_noti container reached through the scroll
        // view.
        assertTrue(binding.scroll.findViewById<LinearLayout>(lib.bible.R.id.field_noti).indexOfChild(binding.itemNoti.root) >= 0)
    }
}
