// Stand-in for the ExelBid mediation order (com.onnuridmc.exelbid.lib.ads.mediation): a queue of networks.
package com.onnuridmc.exelbid.lib.ads.mediation

import java.util.ArrayDeque

enum class MediationType { EXELBID, ADFIT, DT }

class MediationOrderResult(order: List<MediationType>) {
    private val queue = ArrayDeque(order)
    val size: Int get() = queue.size
    fun poll(): MediationType? = queue.poll()
}
