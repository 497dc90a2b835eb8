/*
 * A Compose Painter that draws one rectangular region of an ImageBitmap, stretched to the draw
 * area. The region is checked once at construction and then serves as the intrinsic size. Alpha
 * and color filter arrive through applyAlpha and applyColorFilter and are stored for onDraw.
 * Equality and hashing cover the image, region and filter quality, but not alpha or color filter.
 */
package paint

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

class BitmapPainter(
    private val image: ImageBitmap,
    private val srcOffset: IntOffset = IntOffset.Zero,
    private val srcSize: IntSize = IntSize(image.width, image.height)
) : Painter() {
    private var alpha: Float = 1.0f
    private var colorFilter: ColorFilter? = null

    private var filterQuality: FilterQuality = DrawScope.DefaultFilterQuality

    /**
     * Computed during construction, so an invalid offset or size throws IllegalArgumentException
     * when the painter is created, not when it is drawn.
     */
    private val intrinsicSizeValue = validateSize(srcOffset, srcSize)



    /**
     * Returning true signals that alpha is handled here, through drawImage in onDraw.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override val intrinsicSize: Size
        get() = Size(
            intrinsicSizeValue.width.toFloat(),
            intrinsicSizeValue.height.toFloat()
        )

    /**
     * The source region is scaled to the current size, rounded to whole pixels; a 100x50 region
     * drawn at 200.4x99.6 uses a dstSize of 200x100.
     */
    override fun DrawScope.onDraw() {
        drawImage(
            image = image,
            srcOffset = srcOffset,
            srcSize = srcSize,
            dstSize = IntSize(
                size.width.roundToInt(),
                size.height.roundToInt()
            ),
            alpha = alpha,
            colorFilter = colorFilter,
            filterQuality = filterQuality
        )
    }

    /**
     * Requires a non-negative offset and a size between zero and the image's dimensions. For a
     * 100x80 image, a srcSize of 120x40 fails because 120 exceeds 100.
     */
    private fun validateSize(srcOffset: IntOffset, srcSize: IntSize): IntSize {
        require(
            srcOffset.x >= 0 && srcOffset.y >= 0 &&
                    srcSize.width >= 0 && srcSize.height >= 0 &&
                    srcSize.width <= image.width && srcSize.height <= image.height
        )
        return srcSize
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapPainter) return false
        if (image != other.image) return false
        if (srcOffset != other.srcOffset) return false
        if (srcSize != other.srcSize) return false
        if (filterQuality != other.filterQuality) return false

        return true
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + srcOffset.hashCode()
        result = 31 * result + srcSize.hashCode()
        result = 31 * result + filterQuality.hashCode()
        return result
    }

    override fun toString(): String {
        return "BitmapPainter(image=$image, srcOffset=$srcOffset, srcSize=$srcSize, " +
                "filterQuality=$filterQuality)"
    }
}
