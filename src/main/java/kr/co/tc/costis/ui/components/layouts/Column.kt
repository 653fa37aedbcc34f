/*
 * Wraps Compose's foundation Column and LazyColumn in preset layouts, so screens pick a named
 * arrangement instead of repeating Arrangement and Alignment arguments. Each function adds its own
 * sizing or padding after the caller's modifier and then passes the caller's content to the
 * underlying layout. The four non-lazy variants run their content as a plain composable lambda.
 * Scrollable instead takes a LazyListScope builder that registers items.
 */
package kr.co.tc.costis.ui.components.layouts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column as ColumnFoundation
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Costis Compose Layout System - Column
 *
 * Pre-configured column layouts for common use cases
 * Encapsulates Arrangement and Alignment patterns
 */

/**
 * Standard column layouts with common configurations
 */
object Column {
    /**
     * Full-size column with top-start alignment
     */
    @Composable
    fun FullSize(
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit
    ) {
        // The caller's modifier comes first, so its padding or size limits apply before
        // fillMaxSize fills whatever space is left.
        ColumnFoundation(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The content lambda has no ColumnScope receiver, so children cannot use ColumnScope
            // modifiers such as weight.
            content()
        }
    }

    /**
     * Full-size horizontally centered column
     */
    @Composable
    fun FullSizedCentered(
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit
    ) {
        // Chaining fillMaxWidth and fillMaxHeight fills both axes like FullSize. Only the centered
        // horizontal alignment differs.
        ColumnFoundation(
            modifier = modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            content()
        }
    }

    /**
     * Full-height column with horizontal padding and items spaced apart
     */
    @Composable
    fun SpaceBetween(
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit
    ) {
        // SpaceBetween puts the first child at the top and the last at the bottom, with equal gaps
        // between them. A single child stays at the top. fillMaxHeight supplies the height that
        // spacing needs.
        ColumnFoundation(
            modifier = modifier
                .padding(horizontal = 16.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }

    /**
     * Column with horizontal padding and 10dp spacing between items
     */
    @Composable
    fun Space10dp(
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit
    ) {
        // There is no fill modifier, so the column wraps its children. With three children, the
        // two 10dp gaps add 20dp.
        ColumnFoundation(
            modifier = modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }

    /**
     * Scrollable column with spacing
     */
    @Composable
    fun Scrollable(
        modifier: Modifier = Modifier,
        content: LazyListScope.() -> Unit
    ) {
        // The content builder only declares items, and the list composes them lazily as they
        // scroll into view.
        LazyColumn(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            content()
        }
    }
}
