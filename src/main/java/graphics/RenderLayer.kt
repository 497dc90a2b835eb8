package graphics

import y0.f1_2
import y0.l1_2
import y0.y_2

/**
 * Contract only: how positions, sizes and mappings are encoded in the Long parameters is decided
 * by each implementation.
 */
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
        layoutDirection: i2.q_2,
        density: i2.d_2
    )

    fun reset()

    /**
     * The drawing block and the completion callback are passed separately; when each runs is up to
     * the implementation.
     */
    fun record(
        block: (y_2) -> Unit,
        onComplete: () -> Unit
    )

    fun isInside(position: Long): Boolean

    fun mapPoint(point: Long, inverse: Boolean): Long

    fun mapBounds(bounds: x0.d_2, inverse: Boolean)

    fun destroy()

    fun draw(canvas: y_2)
    fun invalidate()
}
