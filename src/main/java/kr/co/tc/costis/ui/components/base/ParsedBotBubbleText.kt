/*
 * Splits bot reply text into ordered label groups for BotBubble. parseBotBubbleText walks the
 * trimmed lines, tracking the current group's type, label and lines in local variables. openGroup
 * always closes the previous group first, blank lines close the current one, and a final
 * closeGroup flushes the last. An ordinary line starts a "plain" group only when no group is open;
 * otherwise it joins the open group.
 */
package kr.co.tc.costis.ui.components.base

/**
 * 봇 말풍선에 그릴 텍스트를 줄 단위로 나눈 결과 (BotText / BotStreaming 의 parsed).
 *
 * groups 는 원문 순서 그대로다. 각 묶음의 labelType 은
 * - "plain": 라벨 없는 문장 줄 (labelText 는 "")
 * - "title": "[라벨] 내용" 처럼 대괄호로 시작하는 줄
 * - "item": "라벨: 내용" 처럼 짧은 이름 뒤에 ": " 가 오는 줄 (예: "규격: SS400")
 * 라벨 줄 뒤의 줄은 빈 줄이나 다음 라벨 줄이 나올 때까지 그 묶음의 contentLines 에 이어진다.
 * 빈 줄은 묶음을 끝낼 뿐 contentLines 에 들어가지 않는다.
 */
data class ParsedBotBubbleText(
    val groups: List<LabelGroup>
)

// "[검색 조건] ..." → 라벨 "검색 조건"
private val TITLE_LINE = Regex("""^\[([^\[\]]+)]\s*(.*)$""")

// "규격: SS400" → 라벨 "규격". ':' 뒤에 공백이나 줄 끝이 와야 하므로 "오전 9:38", URL 은 라벨이 아니다.
private val ITEM_LINE = Regex("""^([^:\[\].!?]{1,20}):(?:\s+(.*))?$""")

/** 봇 응답 텍스트를 [ParsedBotBubbleText] 로 나눈다. 같은 텍스트는 항상 같은 결과를 낸다. */
fun parseBotBubbleText(text: String): ParsedBotBubbleText {
    val groups = mutableListOf<LabelGroup>()
    var labelType = ""
    var labelText = ""
    var contentLines = mutableListOf<String>()

    fun closeGroup() {
        if (labelType.isNotEmpty()) groups += LabelGroup(labelType, labelText, contentLines)
        labelType = ""
        labelText = ""
        contentLines = mutableListOf()
    }

    fun openGroup(type: String, label: String, firstLine: String?) {
        closeGroup()
        labelType = type
        labelText = label.trim()
        // A label line with nothing after it, such as "Spec:", adds no content line because the
        // empty match is dropped.
        firstLine?.trim()?.takeIf { it.isNotEmpty() }?.let { contentLines += it }
    }

    /**
     * For "[Result] 3 rows", "Spec: SS400", "note", a blank line and "Done.", the result is title
     * Result with line "3 rows", item Spec with lines SS400 and note, and then plain with line
     * "Done.".
     */
    for (rawLine in text.lines()) {
        val line = rawLine.trim()
        if (line.isEmpty()) {
            closeGroup()
            continue
        }
        val title = TITLE_LINE.matchEntire(line)
        val item = if (title == null) ITEM_LINE.matchEntire(line) else null
        when {
            title != null -> openGroup("title", title.groupValues[1], title.groupValues[2])
            item != null -> openGroup("item", item.groupValues[1], item.groupValues[2])
            else -> {
                if (labelType.isEmpty()) labelType = "plain"
                contentLines += line
            }
        }
    }
    closeGroup()
    return ParsedBotBubbleText(groups)
}
