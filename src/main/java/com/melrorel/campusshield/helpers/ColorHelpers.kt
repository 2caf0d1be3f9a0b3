/*
 * Derives related shades from a packed ARGB int: a percentage darkening, and a grey set off from
 * the colour's weighted brightness.
 */
package com.melrorel.campusshield.helpers

import android.graphics.Color

/**
 * Returns [color] with its red, green and blue each made [amount] percent darker; alpha is kept.
 */
fun darkenColorBy(color: Int, amount: Float): Int {
    // At 15 percent the factor is 0.85, so a channel of 127 becomes 107, because toInt truncates.
    val factor = 1f - amount / 100f
    return Color.argb(
        Color.alpha(color),
        (Color.red(color) * factor).toInt(),
        (Color.green(color) * factor).toInt(),
        (Color.blue(color) * factor).toInt()
    )
}

/**
 * Returns an opaque grey 128 levels off this colour's perceived brightness: lighter for a dark colour,
 * darker for a light one, so that it shows against a background of this colour.
 */
fun Int.getOffsetGrey(): Int {
    val brightness = (Color.red(this) * 299 + Color.green(this) * 587 + Color.blue(this) * 114) / 1000
    // The weights sum to 1000, so grey stays within 0 to 255.
    val grey = if (brightness < 128) brightness + 128 else brightness - 128
    return Color.rgb(grey, grey, grey)
}
