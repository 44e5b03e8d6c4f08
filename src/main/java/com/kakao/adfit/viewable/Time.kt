package com.kakao.adfit.viewable

import android.os.SystemClock

/**
 * 시간 제공자 인터페이스.
 *
 * - [now] Long 밀리초 단위 타임스탬프 반환
 */
interface Time {

    /** 현재 시각(밀리초) */
    fun now(): Long

    /**
     * 고정 시각 제공자.
     *
     * - 항상 같은 값(초기값 0)을 반환
     */
    class FixedTime : Time {
        /**
         * Never reassigned here, so now() returns 0 on every call.
         */
        private var time = 0L
        override fun now() = time
    }

    /**
     * 기본 시각 제공자: SystemClock.elapsedRealtime() 사용.
     *
     * - 부팅 이후 경과 시간(단조)
     * - 시스템 시간 변경에 영향 없음
     */
    object SystemTime : Time {
        /**
         * Monotonic since boot, so the gap between two calls stays valid across wall-clock
         * changes.
         */
        override fun now() = SystemClock.elapsedRealtime()
    }

    companion object {
        /**
         * 시스템 기본 시계.
         */
        fun getSystemTime(): Time {
            return SystemTime
        }

        /**
         * 고정 시계 공유 인스턴스(지연 생성).
         */
        private val fixed: FixedTime by lazy { FixedTime() }
    }
}
