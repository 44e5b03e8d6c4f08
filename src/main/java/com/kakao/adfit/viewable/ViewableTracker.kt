package com.kakao.adfit.viewable

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View

import java.util.concurrent.atomic.AtomicInteger

/**
 * View 가시성 추적기.
 *
 * - View 가 몇 초 이상, 지정한 픽셀/비율 기준 이상으로 화면에 보이는지 주기적으로 판단.
 * - durationMillis 에 도달하면 onViewable 콜백 호출 후 폴링 중지.
 * - 별도 스레드 없이 Handler + 주기적 메시지 사용.
 *
 * @param view 추적 대상 뷰
 * @param durationMillis 최소 지속 시간(ms). 0 이하 값은 0 처리.
 * @param minRatio 화면 내 가시 비율 (0.0 ~ 1.0)
 * @param minWidth 최소 가시 픽셀 폭
 * @param minHeight 최소 가시 픽셀 높이
 * @param onViewable 지속 시간 충족 시 1회 호출 리스너 (필수)
 * @param overlayAlpha 가시성 판정에 함께 전달되는 오버레이 알파 (0.0 ~ 1.0)
 */
class ViewableTracker private constructor(builder: Builder) {

    private val view: View = builder.view

    /** 최소 지속 시간(ms). */
    private val durationMillis: Long = builder.durationMillis.coerceAtLeast(0)

    /** 최소 가시 비율(0.0 ~ 1.0). */
    private val minRatio: Float = builder.minRatio.clampAlpha()

    /** 최소 가시 픽셀 폭. */
    private val minWidth: Int = builder.minWidth

    /** 최소 가시 픽셀 높이. */
    private val minHeight: Int = builder.minHeight

    /** 가시성 판정에 쓰는 오버레이 알파. */
    private val overlayAlpha: Float = builder.overlayAlpha.clampAlpha()

    /** 가시 상태 충족 시 1회 호출. */
    private val onViewable = builder.onViewable

    /** 폴링 간격(ms) 계산: durationMillis 의 1/5(최소 500) */
    private val checkInterval = (durationMillis / 5).coerceAtLeast(500)

    companion object Defaults {
        /** 내부 카운터 */
        private val idCounter = AtomicInteger()

        /** 현재 프리뷰 환경 판정 */
        private fun isPreviewMode(context: Context): Boolean {
            return false
        }

        /** 기본 오버레이 알파 */
        fun getDefaultOverlayAlpha(context: Context): Float {
            // 0.72f applies only when isPreviewMode reports true; otherwise the overlay alpha is
            // 0.
            return when {
                isPreviewMode(context) -> 0.72f
                else -> 0.0f
            }
        }

        /** 0~1 범위 밖 값은 0 또는 1로 보정 (NaN 은 1) */
        private fun Float.clampAlpha(): Float {
            // For example, -0.2 becomes 0 and 1.5 becomes 1.
            if (this >= 0f && this <= 1f) return this
            return if (this <= 0f) 0f else 1f
        }
    }

    /** 인스턴스 태그 */
    private val tag = "VC-${idCounter.incrementAndGet()}"

    /** 폴링 메시지 핸들러 */
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so view checks happen on the UI thread. Only what == 0 drives
        // polling.
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                checkViewable()
            }
        }
    }

    /** 가시 상태가 연속 충족된 시작 시각 */
    private var viewableSince: Long = -1L

    /** 추적 시작 */
    fun start() {
        AdLogger.log("Start $tag")
        // Skipping when a check is pending keeps repeated start() calls from running two polling
        // chains.
        if (handler.hasMessages(0).not()) {
            handler.sendEmptyMessage(0)
        }
    }

    /** 추적 종료 */
    fun stop() {
        AdLogger.log("Stop $tag")
        handler.removeMessages(0)
        // Resetting the streak makes a later start() count the duration from scratch.
        viewableSince = -1
    }

    /** 가시 상태 판정 및 콜백 호출 */
    private fun checkViewable() {
        // Nothing is rescheduled after onViewable, so polling ends until start() is called again.
        if (isViewableNow()) {
            AdLogger.log("$tag is viewable")
            onViewable()
        } else {
            // The wait is checkInterval. A 1000 ms duration gives 200, raised to 500; 5000 ms
            // gives 1000.
            handler.sendEmptyMessageDelayed(0, checkInterval)
        }
    }

    /** 최소 픽셀/비율/알파 기준 충족 여부 */
    private fun meetsThresholds(): Boolean =
        ViewabilityChecker.check(view, minWidth, minHeight, minRatio, overlayAlpha)

    /** 현재 시점 가시 판정.
     * @return 연속 가시 요구 조건 충족 여부
     *
     * - window focus 필수
     * - thresholds 충족 구간 유지 시간 >= durationMillis
     */
    private fun isViewableNow(): Boolean {
        // Losing focus or failing the thresholds breaks the streak, so the duration must be met
        // without interruption.
        if (view.hasWindowFocus().not()) {
            viewableSince = -1
            return false
        }
        if (meetsThresholds().not()) {
            viewableSince = -1
            return false
        }

        val now = SystemClock.elapsedRealtime()
        // The first passing check only records the start, so at least two checks are needed even
        // when durationMillis is 0. With 1000 ms and 500 ms polling, it fires on the third passing
        // check.
        if (viewableSince <= 0) {
            viewableSince = now
            return false
        }
        return (now - viewableSince) >= durationMillis
    }

    class Builder(val view: View) {
        var durationMillis: Long = 1000
        var minWidth: Int = DisplayUtils.dpToPx(view.context, 200)
        var minHeight: Int = DisplayUtils.dpToPx(view.context, 50)
        var minRatio: Float = 0.5f
        val overlayAlpha = getDefaultOverlayAlpha(view.context)
        /**
         * build() without setOnViewable throws UninitializedPropertyAccessException when the
         * constructor reads this property.
         */
        lateinit var onViewable: () -> Unit
            internal set

        fun setOnViewable(onViewable: () -> Unit) = apply {
            this.onViewable = onViewable
        }

        fun build(): ViewableTracker {
            return ViewableTracker(this)
        }
    }
}
