/*
 * Declares the operations a drawing layer offers to Compose rendering: placement and size,
 * transform, shadow, clip and effect properties, recording drawing commands, hit testing, point
 * and bounds mapping, drawing onto a canvas, invalidation and teardown. Positions, sizes, points,
 * the transform origin and shadow colors are passed as raw Long values rather than wrapper types.
 */
package graphics

import androidx.compose.ui.graphics.RenderEffect as f1_2
import androidx.compose.ui.graphics.Shape as l1_2
import androidx.compose.ui.graphics.Canvas as y_2

interface RenderLayer {

    fun setPosition(position: Long)

    fun setSize(size: Long)

    fun applyProperties(
        scaleX: Float,
        scaleY: Float,
        alpha: Float,
        translationX: Float,
        translationY: Float,
        shadowElevation: Float,
        rotationX: Float,
        rotationY: Float,
        rotationZ: Float,
        cameraDistance: Float,
        transformOrigin: Long,
        shape: l1_2,
        clip: Boolean,
        renderEffect: f1_2?,
        ambientShadowColor: Long,
        spotShadowColor: Long,
        layoutDirection: androidx.compose.ui.unit.LayoutDirection,
        density: androidx.compose.ui.unit.Density
    )

    fun reset()

    fun record(
        block: (y_2) -> Unit,
        onComplete: () -> Unit
    )

    fun isInside(position: Long): Boolean

    fun mapPoint(point: Long, inverse: Boolean): Long

    fun mapBounds(bounds: androidx.compose.ui.geometry.MutableRect, inverse: Boolean)

    fun destroy()

    fun draw(canvas: y_2)
    fun invalidate()
}
