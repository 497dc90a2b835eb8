/*
 * Fills an AccessibilityNodeInfoCompat with collection and collection-item data taken from a
 * Compose SemanticsNode. Declared CollectionInfo and CollectionItemInfo are copied through the
 * private converters at the bottom. For a selectable group with no declared info, the children
 * that carry a Selected property are gathered, and isLinearlyArranged decides whether they form
 * one row or one column; that choice fixes the synthesized counts and indices. The two public
 * setters are independent of each other, and each reads only the node, its parent and its
 * siblings.
 */
package app.accessibility

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import kotlin.math.abs

/**
 * Treats the items as one horizontal row when their centers, summed over neighbouring pairs in
 * list order, move farther along x than along y. For example, centers (0,50), (100,50) and
 * (200,50) total (200,0) and give true, while a vertical stack totals (0,200) and gives false.
 * Equal totals also give false.
 */
private fun isLinearlyArranged(items: List<SemanticsNode>): Boolean {

    // Zero or one item has no pair to compare, and reduce below would throw on the empty list that
    // zipWithNext returns.
    if (items.size < 2) {
        // we have nothing to determine linearity
        return true
    }

    // compute the distances between item center points
    val diff: List<Offset> = items
        .zipWithNext { first, second ->
            Offset(
                abs(first.boundsInRoot.center.x - second.boundsInRoot.center.x),
                abs(first.boundsInRoot.center.y - second.boundsInRoot.center.y)
            )
        }

    val totalDiff = diff.reduce { acc, current -> acc + current }
    return totalDiff.y < totalDiff.x
}

/**
 * True when the node either declares CollectionInfo or is a SelectableGroup, which are the two
 * cases the setters below handle.
 */
fun SemanticsNode.isCollectionNode(): Boolean =
    this.config.getOrNull(SemanticsProperties.CollectionInfo) != null
        || (this.config.getOrNull(SemanticsProperties.SelectableGroup) != null)


/**
 * A negative row or column count marks a collection whose size is not known up front.
 */
private fun CollectionInfo.isLazyCollection() = this.rowCount < 0 || this.columnCount < 0

/**
 * Copy semantics info from a semantics node into an AccessibilityNodeInfoCompat.
 */
fun setCollectionInfo(node: SemanticsNode, info: AccessibilityNodeInfoCompat) {

    // node that declares its own collection info
    node.config.getOrNull(SemanticsProperties.CollectionInfo)?.let { collectionInfo ->
        info.setCollectionInfo(collectionInfo.toCollectionInfo())
        // Declared info takes precedence, so no synthesis is attempted for this node.
        return
    }

    // synthesize collection info for selectable groups
    val visibleChildren = mutableListOf<SemanticsNode>()
    // Only children with a Selected property count as items; a node that is neither a declared
    // collection nor a selectable group leaves the list empty and info untouched.
    if (node.config.getOrNull(SemanticsProperties.SelectableGroup) != null) {
        node.children.forEach { child ->
            if (child.config.contains(SemanticsProperties.Selected)) {
                visibleChildren.add(child)
            }
        }
    }

    if (visibleChildren.isNotEmpty()) {
        val isLinear = isLinearlyArranged(visibleChildren)
        // A row becomes 1 row by N columns and anything else becomes N rows by 1 column,
        // non-hierarchical with selection mode 0; for example, three side-by-side radio buttons
        // give 1x3.
        info.setCollectionInfo(
            AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                if (isLinear) 1 else visibleChildren.size,
                if (isLinear) visibleChildren.size else 1,
                false,
                0
            )
        )
    }
}

/**
 * Copy semantics info from a semantics node into an AccessibilityNodeInfoCompat.
 */
fun setCollectionItemInfo(node: SemanticsNode, info: AccessibilityNodeInfoCompat) {

    // node that declares its own collection item info
    node.config.getOrNull(SemanticsProperties.CollectionItemInfo)?.let { collectionItemInfo ->
        info.setCollectionItemInfo(collectionItemInfo.toCollectionItemInfo(node))
    }

    // synthesize collection item info for children of selectable groups
    node.parent?.let { parentNode ->
        if (parentNode.config.getOrNull(SemanticsProperties.SelectableGroup) != null) {
            val parentCollectionInfo =
                parentNode.config.getOrNull(SemanticsProperties.CollectionInfo)
            // A selectable-group parent that also declares a lazy CollectionInfo is skipped; a
            // missing CollectionInfo makes this check false, so synthesis goes on.
            if (parentCollectionInfo?.isLazyCollection() == true) {
                // we just return since we can't reliably determine the collection structure
                return
            } else if (!node.config.contains(SemanticsProperties.Selected)) {
                // Only nodes with a Selected property were counted as items by setCollectionInfo,
                // so other children get no synthesized item info.
                return
            }

            // The assumption is that the collections run either vertically or horizontally
            // and not in a grid-like manner
            val visibleChildren = mutableListOf<SemanticsNode>()
            // The sibling list is rebuilt with the same filter and order as setCollectionInfo, so
            // the index found here matches the counts given to the parent.
            parentNode.children.forEach { child ->
                if (child.config.contains(SemanticsProperties.Selected)) {
                    visibleChildren.add(child)
                }
            }

            if (visibleChildren.isNotEmpty()) {
                val isLinear = isLinearlyArranged(visibleChildren)
                visibleChildren.forEachIndexed { idx, sibling ->
                    if (sibling.id == node.id) {
                        // The index among Selected siblings becomes the column in a row layout and
                        // the row otherwise, with spans of 1; for example, the second of three
                        // horizontal items gets row 0, column 1.
                        AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                            if (isLinear) 0 else idx,
                            1,
                            if (isLinear) idx else 0,
                            1,
                            false,
                            sibling.config.getOrElse(SemanticsProperties.Selected) { false }
                        )?.let { itemInfo ->
                            info.setCollectionItemInfo(itemInfo)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Row and column counts pass through unchanged, negative lazy counts included, with no hierarchy
 * and no selection mode.
 */
private fun CollectionInfo.toCollectionInfo(): AccessibilityNodeInfoCompat.CollectionInfoCompat =
    AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
        this.rowCount,
        this.columnCount,
        false,
        AccessibilityNodeInfoCompat.CollectionInfoCompat.SELECTION_MODE_NONE
    )

/**
 * Indices and spans are copied as declared, heading is false, and the selected state comes from
 * the node's Selected property, defaulting to false when absent.
 */
private fun CollectionItemInfo.toCollectionItemInfo(itemNode: SemanticsNode): AccessibilityNodeInfoCompat.CollectionItemInfoCompat =
    AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
        this.rowIndex, this.rowSpan,
        this.columnIndex, this.columnSpan,
        false,
        itemNode.config.getOrElse(SemanticsProperties.Selected) { false }
    )
