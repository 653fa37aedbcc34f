/*
 * Turns an item-to-content-type function into an index-based one over a fixed list.
 */
package kr.co.tc.costis.ui.screen.menu

class ItemContentTypeLookup(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        contentType(items[index])
}
