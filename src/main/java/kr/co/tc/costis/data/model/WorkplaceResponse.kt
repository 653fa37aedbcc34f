/*
 * Carries a workplace's two string fields, both required and non-null.
 */
package kr.co.tc.costis.data.model

data class WorkplaceResponse(
  val plac_busc: String,
  val plac_busn: String,
)
