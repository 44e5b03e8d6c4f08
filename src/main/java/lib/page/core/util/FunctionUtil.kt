package lib.page.core.util

import kotlin.random.Random

object FunctionUtil {
    /** A random index in 0 until [bound]. */
    fun randomInt(bound: Int): Int = Random.nextInt(bound)
}
