/*
 * Copies plac_busn into displayName and plac_busc into code.
 */
package kr.co.tc.costis.data.model

data class Workplace(
  val displayName: String = "",
  val code: String = ""
)

fun WorkplaceResponse.toWorkplace(): Workplace{
  return Workplace(
    displayName = plac_busn,
    code = plac_busc
  )
}
