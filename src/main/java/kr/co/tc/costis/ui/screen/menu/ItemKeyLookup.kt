/*
 * Adapts an item-to-key function into an index-to-key function over items.
 */
package kr.co.tc.costis.ui.screen.menu

class ItemKeyLookup(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
