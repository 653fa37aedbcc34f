package kr.co.tc.costis.viewmodel.menu

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class BoostWordsLoader(
    private val viewModel: StockSearchViewModel,
    private val company: String,
) {
    /**
     * All five requests start on the IO dispatcher before any await, so they run at once. Awaiting
     * in fixed order keeps tokens ordered: boost, specs, thicks, widths, lengths.
     */
    suspend fun load(scope: CoroutineScope): Int {
        val boostDeferred   = scope.async(Dispatchers.IO) { fetchBoostWords(viewModel, company) }
        val specDeferred    = scope.async(Dispatchers.IO) { fetchSpecs(viewModel, company) }
        val thickDeferred   = scope.async(Dispatchers.IO) { fetchThicks(viewModel, company) }
        val widthDeferred   = scope.async(Dispatchers.IO) { fetchWidths(viewModel, company) }
        val lengthDeferred  = scope.async(Dispatchers.IO) { fetchLens(viewModel, company) }

        val boostResp   = boostDeferred.await()
        val boostBase = boostResp
            ?.takeIf { it.isSuccessful }
            ?.body()
            ?.etc
            ?.trim()
            ?: ""

        val extraTokens = mutableListOf<String>()

        // A null or unsuccessful response skips this block and leaves specs as it was. An empty
        // value is still stored but adds no token.
        specDeferred.await()?.takeIf { it.isSuccessful }?.body()?.etc?.trim()?.let { value ->
            viewModel.sttCorrection.apply { specs = value }
            if (value.isNotEmpty()) extraTokens.add(value)
        }

        thickDeferred.await()?.takeIf { it.isSuccessful }?.body()?.etc?.trim()?.let { value ->
            viewModel.sttCorrection.apply { thicks = value }
            if (value.isNotEmpty()) extraTokens.add(value)
        }

        widthDeferred.await()?.takeIf { it.isSuccessful }?.body()?.etc?.trim()?.let { value ->
            viewModel.sttCorrection.apply { widths = value }
            if (value.isNotEmpty()) extraTokens.add(value)
        }

        lengthDeferred.await()?.takeIf { it.isSuccessful }?.body()?.etc?.trim()?.let { value ->
            viewModel.sttCorrection.apply { lens = value }
            if (value.isNotEmpty()) extraTokens.add(value)
        }

        // Empty parts are dropped so no stray comma appears: base "" with tokens [a, b] gives
        // "a,b".
        viewModel.boostWords = listOf(boostBase, extraTokens.joinToString(","))
            .filter { it.isNotEmpty() }
            .joinToString(",")

        return Log.d("StockSearchVM", "boostWords loaded (parallel): ${viewModel.boostWords}")
    }
}
