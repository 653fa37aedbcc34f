/*
 * Two flow collectors buffer streamed audio: each emitted byte chunk is appended, in arrival
 * order, to the audioChunks list of the view model they wrap.
 */
package kr.co.tc.costis.viewmodel.menu

import kotlinx.coroutines.flow.FlowCollector

private class AudioChunkCollector(private val model: MarketTipViewModel) : FlowCollector<ByteArray> {
    override suspend fun emit(chunk: ByteArray) { model.audioChunks.add(chunk) }
}

private class StockSearchAudioChunkCollector(private val model: StockSearchViewModel) : FlowCollector<ByteArray> {
    override suspend fun emit(chunk: ByteArray) {
        model.audioChunks.add(chunk)
    }
}
