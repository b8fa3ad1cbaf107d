/*
 * Eases animation progress along a cubic Bézier curve from (0,0) to (1,1) shaped by two control
 * points. getInterpolation scans 4096 samples of the curve parameter for the first one whose x
 * reaches the input time, then returns the curve's y at that sample.
 */
package app.animation

import android.graphics.PointF
import android.view.animation.Interpolator

/**
 * 使用贝塞尔曲线的缓动因子
 */
class BezierInterpolator : Interpolator {
    /**
     * Sample index where the last scan stopped. The next scan starts here, and the index returns
     * to 0 once the output passes 0.999.
     */
    private var searchIndex = 0
    private val controlPoint1: PointF = PointF()
    private val controlPoint2: PointF = PointF()

    private val searchSamples = 4096

    /**
     * 构造传入两个控制点的坐标
     *
     * @param c1x controlPoint1的x坐标
     * @param c1y controlPoint1的y坐标
     * @param c2x controlPoint2的x坐标
     * @param c2y controlPoint2的y坐标
     */
    constructor(c1x: Float, c1y: Float, c2x: Float, c2y: Float) {
        controlPoint1.x = c1x
        controlPoint1.y = c1y
        controlPoint2.x = c2x
        controlPoint2.y = c2y
    }

    /**
     * Example: with control points (1/3,1/3) and (2/3,2/3) the curve's x equals its parameter, so
     * t=0.5 stops at i=2048 and returns 0.5. If no sample reaches t, time ends at 4095/4096.
     */
    override fun getInterpolation(t: Float): Float {
        var i = searchIndex
        var time = t
        while (i < searchSamples) {
            time = i.toFloat() * 1f / searchSamples
            if (cubicBezier(
                    time.toDouble(),
                    0.0,
                    controlPoint1.x.toDouble(),
                    controlPoint2.x.toDouble(),
                    1.0
                ) >= t
            ) {
                searchIndex = i
                break
            }
            i++
        }
        var nearY = cubicBezier(
            time.toDouble(),
            0.0,
            controlPoint1.y.toDouble(),
            controlPoint2.y.toDouble(),
            1.0
        )
        if (nearY > 0.999) {
            nearY = 1.0
            searchIndex = 0
        }
        return nearY.toFloat()
    }

    private fun cubicBezier(t: Double, a: Double, b: Double, c: Double, d: Double): Double {
        // Bernstein form a(1-t)^3 + 3b(1-t)^2 t + 3c(1-t)t^2 + d t^3, where callers pass a=0 and
        // d=1.
        return t * t * t * d + (3 * (1 - t) * t * t * c + ((1 - t) * (1 - t) * 3 * t * b + (1 - t) * (1 - t) * (1 - t) * a))
    }
}
