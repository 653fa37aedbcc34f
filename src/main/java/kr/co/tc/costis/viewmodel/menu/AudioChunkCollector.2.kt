package kr.co.tc.costis.viewmodel.menu

import kotlinx.coroutines.flow.FlowCollector

private class AudioChunkCollector(private val model: StockSearchViewModel) : FlowCollector<ByteArray> {
    /**
     * Chunks are added to the model's list in the order they arrive.
     */
    override suspend fun emit(chunk: ByteArray) {
        model.audioChunks.add(chunk)
    }
}
