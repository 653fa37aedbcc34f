package kr.co.tc.costis.ui.components.base

/**
 * Single empty-callback instance; the default long-click of UserBubble.
 */
internal object UserBubbleNoOp : () -> Unit { override fun invoke() {} }
