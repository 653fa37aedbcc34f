package kr.co.tc.costis.ui.components.base

/**
 * Shared do-nothing callback; the default long-click of BotBubble.
 */
internal object BotBubbleNoOp : () -> Unit { override fun invoke() {} }
