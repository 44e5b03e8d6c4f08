package lib.page.core

import java.io.DataInputStream
import java.io.InputStream
import java.util.logging.Logger

// Types of the library pieces (TimingLogger, ParsedStreamReader, FrameListener, QueueNode,
// TypeTokenHolder, AdapterContract) that no library on the class path holds: only the members
// those files call.

// TimingLogger
class LoggerHolder(val logger: Logger) {
    companion object {
        val instance = LoggerHolder(Logger.getLogger("lib.page.core.TaskRunner"))
    }
}

class ScheduledQueue(val name: String)

class ScheduledTask(val name: String)

// ParsedStreamReader: header = version int + has-package flag; package = name + (extension, value) pairs,
// of which only registered extensions are kept.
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

// FrameListener
fun okio.BufferedSource.skip(byteCount: Int) = skip(byteCount.toLong())

class Header(val name: String, val value: String)

enum class ErrorCode { PROTOCOL_ERROR, CANCEL }

// QueueNode (kotlinx.coroutines.internal.Symbol is internal to coroutines)
class Symbol(val name: String) {
    override fun toString() = "<$name>"
}

// TypeTokenHolder
interface AdTypeMarker

// AdapterContract
interface CommonContract

interface CommonLookup
