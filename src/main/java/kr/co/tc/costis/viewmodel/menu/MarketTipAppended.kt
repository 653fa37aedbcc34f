package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

/**
 * Appends newOnes, but hasMore is judged on body's size, which may differ from newOnes.
 */
private class MarketTipAppended(private val newOnes: List<MarketTipItem>, private val body: List<MarketTipItem>, private val viewModel: MarketTipViewModel) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(
        items = s.items + newOnes,
        hasMore = body.size >= viewModel.pageSize,
        isLoadingMore = false
    )
}
