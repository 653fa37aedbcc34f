package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

/**
 * Replaces items outright; a full page (20 items with pageSize 20) leaves hasMore true.
 */
private class MarketTipListLoaded(private val body: List<MarketTipItem>, private val viewModel: MarketTipViewModel) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(
        step = MarketTipStep.LIST,
        items = body,
        hasMore = body.size >= viewModel.pageSize,
        isLoading = false
    )
}
