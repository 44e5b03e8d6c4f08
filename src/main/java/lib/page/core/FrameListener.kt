package lib.page.core

import okio.BufferedSource

/**
 * Receives frames parsed from a multiplexed stream, keyed by streamId.
 */
interface FrameListener {
    /**
     * Handles data received for a stream.
     *
     * @param inFinished true if [source] is the last frame for this stream.
     */
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int,
            inFinished: Boolean): Boolean

    fun onHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean) : Boolean
    fun onRequest(streamId: Int, requestHeaders: List<Header>) : Boolean

    /** Indicates the sender is cancelling the given stream.  */
    fun onRstStream(streamId: Int, errorCode: ErrorCode)

    companion object {
        /** Accepts every frame and discards the received data. */
        @JvmField
        val NO_OP_LISTENER: FrameListener = object : FrameListener {
            override fun onData(streamId: Int, source: BufferedSource,
                                byteCount: Int, inFinished: Boolean): Boolean {
                // Ignored data must still be consumed. Otherwise the next frame would be read from
                // the middle of this payload.
                source.skip(byteCount)
                return true
            }

            override fun onRequest(streamId: Int, requestHeaders: List<Header>) : Boolean {
                return true
            }

            override fun onHeaders(streamId: Int, responseHeaders: List<Header>,
                                  inFinished: Boolean) : Boolean {
                return true
            }

            override fun onRstStream(streamId: Int, errorCode: ErrorCode) {}
        }
    }
}
