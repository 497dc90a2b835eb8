/*
 * Draws a temperature on a donut ring and converts Fahrenheit to Celsius; the two public
 * extensions only forward to the private helpers below.
 */
package com.belrario.Device.smartprobe2

import app.futured.donut.DonutProgressView
import app.futured.donut.DonutSection

fun DonutProgressView.updateDonut(temp: Int, color: Int) {

    drawDonut(this, temp, color)
}

fun Int.fahrenheitToCelsius(): Float {

    return toCelsius(this)
}

// 999 means no reading: draw a full ring without a gap
private fun drawDonut(donut: DonutProgressView, temp: Int, color: Int) {

    if (temp == 999) {
        donut.gapWidthDegrees = 0f
        donut.addAmount("", donut.cap, color)
    } else {
        donut.gapWidthDegrees = 90f
        val donutColorSection = listOf(
            DonutSection("", color, temp.toFloat())
        )
        donut.submitData(donutColorSection)
    }
}

private fun toCelsius(fahrenheit: Int): Float {
    // The 32f keeps the math in floats, so 33 gives 0.556 rather than 0, and 212 gives 100.0.
    return (fahrenheit - 32f) * 5 / 9
}
