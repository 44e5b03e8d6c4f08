package com.kakao.adfit.viewable

import android.os.Handler
import android.os.Looper
import android.view.View

import java.util.concurrent.CopyOnWriteArrayList

/**
 * View 가시성 모니터링 및 구독 관리 클래스.
 *
 * 기능:
 * - 대상 [targetView] 의 화면 내 가시성 비율을 주기적으로 검사
 * - 관찰자([subscribe])가 등록되어 있는 동안 상태 변화 콜백 제공
 * - 연결 상태 조건을 함께 고려하여 최종 "표시 가능" 여부 제공
 *
 * 설계 메모:
 * - 별도 스레드 없이 Handler + Runnable 로 폴링
 * - [visible] 상태와 [observers] 유무에 따라 폴링 유지/중지 제어
 *
 * [targetView] 가시성 평가 대상 뷰
 * [minWidth] 최소 가시 폭(px)
 * [minHeight] 최소 가시 높이(px)
 * [minRatio] 최소 가시 비율(0.0~1.0)
 * [overlayMaxAlpha] 가시성 판정에 함께 전달되는 오버레이 최대 알파
 * [checkInterval] 폴링 주기(ms)
 */
class ViewableMonitor(
    private val targetView: View,
    private val minWidth: Int = 0,
    private val minHeight: Int = 0,
    private val minRatio: Float = 0.5f,
    private val overlayMaxAlpha: Float = ViewableTracker.Defaults.getDefaultOverlayAlpha(targetView.context),
    private val checkInterval: Long = 500
) {

    /** 외부에서 설정하는 표시 상태. true 이고 관찰자가 있는 동안 폴링 유지 */
    var visible = false
        set(value) {
            // Acting only on a change keeps repeated true assignments from starting extra update
            // chains.
            if (field != value) {
                field = value
                if (observers.isNotEmpty()) {
                    if (value) {
                        // Starts the self-rescheduling update chain. False notifies observers and
                        // cancels it.
                        updateViewable()
                    } else {
                        clearViewable()
                    }
                }
            }
        }

    /** 폴링 스케줄링을 위한 Handler */
    private val handler = Handler(Looper.getMainLooper())

    /** 현재 구독 중인 관찰자 목록 */
    private val observers = CopyOnWriteArrayList<ViewableObserver>()

    /**
     * 외부에서 모니터링 이벤트를 구독하여 상태 변화 콜백을 받는다.
     *
     * - visible 이 true 이고 첫 관찰자이면 즉시 1회 갱신 예약
     * - 콜백 파라미터 Boolean: "네트워크 조건 등 포함한 최종 표시 가능 여부"
     *
     * @param onViewable "표시 가능 여부"를 인자로 전달받는 콜백
     * @return [Subscription] 구독 해지를 위한 핸들
     */
    fun subscribe(onViewable: (Boolean) -> Unit): Subscription {
        val observer = ViewableObserver(this, onViewable)
        addObserver(observer)
        return observer
    }

    /**
     * 관찰자 등록 처리.
     *
     * - visible 이 true 이면서 최초 관찰자 등록 시 즉시 1회 콜백 dispatch 위해 post 작업 enqueue
     */
    private fun addObserver(observer: ViewableObserver) {
        // Checked before the add, so only the first observer posts the initial update.
        if (visible && observers.isEmpty()) {
            handler.post(object : Runnable {
                override fun run() {
                    // Rechecked because visible or the observer list may change before the posted
                    // task runs.
                    if (visible && observers.isNotEmpty()) {
                        updateViewable()
                    }
                }
            })
        }
        observers.add(observer)
    }

    /**
     * 관찰자 해지 처리.
     *
     * - 관찰자가 없거나 visible false 이면 false 전달 후 핸들러 콜백 제거
     */
    private fun unregister(observer: ViewableObserver) {
        if (observers.isEmpty()) return
        // The observer is removed before clearViewable runs, so it receives no final false.
        observers.remove(observer)
        if (!visible || observers.isEmpty()) {
            clearViewable()
        }
    }

    /**
     * 표시 불가로 상태 전이.
     *
     * - 모든 관찰자에게 false 콜백
     * - 예약된 핸들러 콜백 제거
     */
    private fun clearViewable() {
        // forEach over a CopyOnWriteArrayList walks a snapshot, so a callback may cancel its
        // subscription mid-loop.
        observers.forEach { it.notifyCallback(false) }
        // A null token removes every queued task, including the posted first update and the
        // delayed ::updateViewable.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 관찰자 전체에 최종(visible + 연결 조건) 판정 결과 전달 후 필요 시 다음 폴링 예약.
     *
     * - 모든 관찰자에게 동일 canBeDisplayed 값 브로드캐스트
     * - 아직 visible && observers 존재하면 checkInterval 이후 다시 업데이트
     */
    private fun updateViewable() {
        val canBeDisplayed = isEligible()
        observers.forEach { it.notifyCallback(canBeDisplayed) }
        if (visible && observers.isNotEmpty()) {
            // This chain continues only while visible is true and observers remain; otherwise the
            // last broadcast is final.
            handler.postDelayed(::updateViewable, checkInterval)
        }
    }

    /**
     * 뷰 가시성 실측.
     *
     * - 최소 크기/비율/오버레이 알파 기준 충족 여부 판단
     */
    private fun checkViewport(): Boolean {
        return ViewabilityChecker.check(targetView, minWidth, minHeight, minRatio, overlayMaxAlpha)
    }

    /**
     * 표시 가능 최종 조건 계산.
     *
     * 규칙:
     * - 네트워크 미연결 이면서 제한된 상태 → false
     * - 뷰포트 최소면적 조건 미충족 → false
     *
     * @return 표시 가능 여부
     */
    private fun isEligible(): Boolean {
        // Being offline alone does not block display. This returns false only when the device is
        // both unconnected and restricted.
        if (!ConnectivityUtils.isConnected(targetView.context)
            && ConnectivityUtils.isRestricted(targetView.context)
        ) return false

        if (!checkViewport()) return false
        return true
    }

    /**
     * 관찰자 구현체.
     *
     * - [Subscription] 구현으로 cancel() 호출 시 모니터에서 등록 해제
     * - 콜백 호출은 cancelled 아닐 때만 수행
     */
    class ViewableObserver(
        private val owner: ViewableMonitor,
        private val callback: (Boolean) -> Unit
    ) : Subscription {

        /** 취소(연결 해제) 여부 */
        private var cancelled: Boolean = false

        override fun cancel() {
            if (isCancelled()) return
            cancelled = true
            owner.unregister(this)
        }

        /** 현재 취소 상태 */
        fun isCancelled(): Boolean = cancelled

        /**
         * 가시 상태 콜백 전파.
         * @param canBeDisplayed 최종 표시 가능 여부
         */
        fun notifyCallback(canBeDisplayed: Boolean) {
            if (isCancelled()) return
            callback.invoke(canBeDisplayed)
        }
    }
}
