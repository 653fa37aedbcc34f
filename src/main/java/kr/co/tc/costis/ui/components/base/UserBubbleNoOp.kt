package kr.co.tc.costis.ui.components.base

/**
 * Single empty-callback instance, private to this file.
 */
private object UserBubbleNoOp : () -> Unit { override fun invoke() {} }
