/*
 * Lists the speech-recognition model choices, pairing each API id with a display label.
 */
package kr.co.tc.costis.viewmodel.menu

enum class GoogleSttModel(val id: String, val label: String) {
    DEFAULT("default", "default"),
    LATEST_SHORT("latest_short", "latest_short"),
    LATEST_LONG("latest_long", "latest_long"),
    /**
     * Only entry whose label differs from its id.
     */
    COMMAND("command_and_search", "command"),
    PHONE_CALL("phone_call", "phone_call"),
    TELEPHONY("telephony", "telephony")
}
