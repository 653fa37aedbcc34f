/*
 * Starts five IO requests for the given company at once, then awaits them in a fixed order and
 * merges their trimmed `etc` strings into one comma-separated `boostWords` value on the view
 * model. The spec, thickness, width and length results also go to the matching `sttCorrection`
 * setters. Nothing is written to `boostWords` until all five requests have finished.
 */
package kr.co.tc.costis.viewmodel.menu

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class BoostWordsLoader(
    private val viewModel: StockSearchViewModel,
    private val company: String,
) {
    suspend fun load(scope: CoroutineScope) {
        // Each request is an async child of the caller's scope, so an exception inside one is
        // rethrown by its await and ends load before boostWords is set.
        val boostDeferred   = scope.async(Dispatchers.IO) { StockSearchBoostDef(viewModel, company).invoke() }
        val specDeferred    = scope.async(Dispatchers.IO) { StockSearchSpecDef(viewModel, company).invoke() }
        val thickDeferred   = scope.async(Dispatchers.IO) { StockSearchThickDef(viewModel, company).invoke() }
        val widthDeferred   = scope.async(Dispatchers.IO) { StockSearchWidthDef(viewModel, company).invoke() }
        val lengthDeferred  = scope.async(Dispatchers.IO) { StockSearchLenDef(viewModel, company).invoke() }

        val boostResp   = boostDeferred.await()
        // A null response, a failed status, a missing body or a null `etc` all give an empty base.
        val boostBase = boostResp
            ?.takeIf { it.isSuccessful }
            ?.body()
            ?.etc
            ?.trim()
            ?: ""

        val extraTokens = mutableListOf<String>()

        // The setter also gets an empty trimmed value, but only non-empty values become tokens; a
        // failed or null response skips both.
        specDeferred.await()?.takeIf { it.isSuccessful }?.body()?.etc?.trim()?.let { value ->
            viewModel.sttCorrection.setSpecs(value)
            if (value.isNotEmpty()) extraTokens.add(value)
        }

        thickDeferred.await()?.takeIf { it.isSuccessful }?.body()?.etc?.trim()?.let { value ->
            viewModel.sttCorrection.setThicks(value)
            if (value.isNotEmpty()) extraTokens.add(value)
        }

        widthDeferred.await()?.takeIf { it.isSuccessful }?.body()?.etc?.trim()?.let { value ->
            viewModel.sttCorrection.setWidths(value)
            if (value.isNotEmpty()) extraTokens.add(value)
        }

        lengthDeferred.await()?.takeIf { it.isSuccessful }?.body()?.etc?.trim()?.let { value ->
            viewModel.sttCorrection.setLens(value)
            if (value.isNotEmpty()) extraTokens.add(value)
        }

        // Example: base "a,b" and tokens ["s","t"] give "a,b,s,t"; an empty base and no tokens
        // give "", because empty parts are dropped before joining.
        viewModel.boostWords = listOf(boostBase, extraTokens.joinToString(","))
            .filter { it.isNotEmpty() }
            .joinToString(",")

        Log.d("StockSearchVM", "boostWords loaded (parallel): ${viewModel.boostWords}")
    }
}
