/*
 * Names the four steps a market tip view can be in.
 */
package kr.co.tc.costis.viewmodel.menu

enum class MarketTipStep {
    LIST,
    INPUT,
    UPLOADING,
    ORIGINAL
}
