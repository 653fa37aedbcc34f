package kr.co.tc.costis.ui.components.base

/**
 * Shared do-nothing callback; private, so visible only in this file.
 */
private object BotBubbleNoOp : () -> Unit { override fun invoke() {} }
