package lib.page.core

import java.io.DataInputStream
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.logging.Logger

// Types of the library pieces (TimingLogger, ParsedStreamReader, DescriptorEnumMapper, FrameListener,
// PropertyGetterRef, QueueNode, TypeTokenHolder, ObjectCollection, AdapterContract): library types
// where one holds the name, else only the members those files call.

// TimingLogger
class LoggerHolder(private val logger: Logger) {
    fun getLogger(): Logger = logger

    companion object {
        val instance = LoggerHolder(Logger.getLogger("lib.page.core.TaskRunner"))
    }
}

class ScheduledQueue(private val name: String) {
    fun label() = name
}

class ScheduledTask(private val name: String) {
    fun value() = name
}

// ParsedStreamReader: header = version int + has-package flag; package = name + (extension, value) pairs,
// of which only registered extensions are kept.
typealias ResultPair<A, B> = Pair<A, B>

class ProtoHeader(val version: Int, private val hasPackage: Boolean) {
    fun hasPackage() = hasPackage

    object PARSER {
        fun parseFrom(input: InputStream): ProtoHeader {
            val data = DataInputStream(input)
            return ProtoHeader(data.readInt(), data.readBoolean())
        }
    }
}

class ProtoExtensionRegistry private constructor() {
    val names = HashSet<String>()

    companion object {
        fun create() = ProtoExtensionRegistry()
    }
}

object RegistryUtil {
    fun register(registry: ProtoExtensionRegistry) {
        registry.names += listOf("class_name", "function_name")
    }
}

class ProtoPackage(val name: String, val extensions: Map<String, String>) {
    companion object {
        fun parseFrom(input: InputStream, registry: ProtoExtensionRegistry): ProtoPackage {
            val data = DataInputStream(input)
            val name = data.readUTF()
            val extensions = HashMap<String, String>()
            repeat(data.readInt()) {
                val key = data.readUTF()
                val value = data.readUTF()
                if (key in registry.names) extensions[key] = value
            }
            return ProtoPackage(name, extensions)
        }
    }
}

// DescriptorEnumMapper: the descriptor enums come from kotlin-reflect; its metadata enums are nested
// (ProtoBuf.Class.Kind, ...), which a typealias cannot name, so those are declared here.
typealias ClassKind = kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
typealias Modality = kotlin.reflect.jvm.internal.impl.descriptors.Modality
typealias Variance = kotlin.reflect.jvm.internal.impl.types.Variance
typealias Flags = kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Modality

object ClassMetadata {
    enum class Kind { CLASS, INTERFACE, ENUM_CLASS, ENUM_ENTRY, ANNOTATION_CLASS, OBJECT, COMPANION_OBJECT }
}

object VarianceMetadata {
    enum class Variance { IN, OUT, INV }
}

object TypeMetadata {
    object TypeProjectionMetadata {
        enum class Projection { IN, OUT, INV, STAR }
    }
}

// FrameListener
typealias BufferSource = okio.BufferedSource

fun BufferSource.skip(byteCount: Int) = skip(byteCount.toLong())

class Header(val name: String, val value: String)

enum class ErrorCode { PROTOCOL_ERROR, CANCEL }

// PropertyGetterRef
typealias ReceiverPropertyReference = kotlin.jvm.internal.PropertyReference1
typealias DeclarationContainer = kotlin.reflect.KDeclarationContainer
typealias ClassBackedContainer = kotlin.jvm.internal.ClassBasedDeclarationContainer
typealias ReflectedClass = kotlin.reflect.KClass<*>

val ClassBackedContainer.containerClass: Class<*> get() = jClass

fun ReceiverPropertyReference.getter() = getter

// QueueNode (kotlinx.coroutines.internal.Symbol is internal to coroutines)
class Symbol(val name: String) {
    override fun toString() = "<$name>"
}

// TypeTokenHolder: keeps T from the anonymous subclass' generic superclass, like Gson's TypeToken.
object TypeRegistry {
    abstract class TypedKey<T> {
        val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }
}

interface AdTypeMarker

// ObjectCollection
typealias MutableCollectionMarker = kotlin.jvm.internal.markers.KMutableCollection

// AdapterContract
interface CommonContract

interface CommonLookup
