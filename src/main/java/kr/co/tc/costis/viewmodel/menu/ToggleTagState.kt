/*
 * Reducer that adds the given tag to the selected tags when it is absent and removes it when
 * present.
 */
package kr.co.tc.costis.viewmodel.menu

internal class ToggleTagState(
    private val tag: String
) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(
            selectedTags = if (state.selectedTags.contains(tag)) {
                state.selectedTags - tag
            } else {
                state.selectedTags + tag
            }
        )
    }
}
