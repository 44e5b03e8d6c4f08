/*
 * Reads a header from the stream and, when the header flags a package, a package parsed with
 * registered extensions. It then closes the stream and returns both.
 */
@file:JvmName("ParsedStreamReader")

package lib.page.core

import java.io.InputStream

fun InputStream.parseDescriptor(): Pair<ProtoPackage?, ProtoHeader> =
    use {
        val header = ProtoHeader.PARSER.parseFrom(this)
        val pack = if (header.hasPackage()) {
            val registry = ProtoExtensionRegistry.create()
            RegistryUtil.register(registry)
            ProtoPackage.parseFrom(this, registry)
        } else
            null

        (pack to header)
    }
