package kr.co.tc.costis.viewmodel.menu

import androidx.test.ext.junit.runners.AndroidJUnit4
import kr.co.tc.costis.ui.components.base.LabelGroup
import kr.co.tc.costis.ui.components.base.parseBotBubbleText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The rules that turn a bot answer into bubble groups, and a table answer into a stock table. */
@RunWith(AndroidJUnit4::class)
class StockParsingTest {
    @Test
    fun labelledBotAnswerIsSplitIntoTitleItemAndPlainGroups() {
        // A bracketed label starts a title group, and "label: value" starts an item group. An
        // unlabelled line joins the group before it. After the blank line every line goes to one
        // plain group, even the line with a clock time.
        val parsed = parseBotBubbleText(
            "[검색 조건] SS400 재고\n규격: SS400\n두께: 3.2\n이어지는 설명\n\n기준 시각 오전 9:38\n조건을 더 구체적으로 입력해주세요"
        )
        assertEquals(
            listOf(
                LabelGroup("title", "검색 조건", listOf("SS400 재고")),
                LabelGroup("item", "규격", listOf("SS400")),
                LabelGroup("item", "두께", listOf("3.2", "이어지는 설명")),
                LabelGroup("plain", "", listOf("기준 시각 오전 9:38", "조건을 더 구체적으로 입력해주세요")),
            ),
            parsed.groups
        )
    }

    @Test
    fun tableJsonGivesConditionsSizesRowsAndTotals() {
        val table = parseStockTableData(
            JSONObject(
                """{"success":true,"hint":"두께 범위를 좁혀 보세요",
                "conditions":{"규격":"SS400","두께_최소":"3.2mm","두께_최대":"4.5mm","폭":"1219mm","고객사명":"대한강재"},
                "rows":[
                  {"고객사":"대한강재","품목":"코일","강종":"SS400","두께":3.2,"폭":1219,"길이":0,"수량":12,"중량":8.9,"매입단가":910000,
                   "예약상태":"예약","예약번호":"R-77","입고일자":"2026-11-02","재고일수":44},
                  {"고객사명":"한빛스틸","품목":"열연강판","규격":"SS400","사이즈":"4.5 x 1,524 x 3,048","수량":5,"중량":7.1,"예약상태":"미예약"}
                ],
                "total_count":2,"total_quantity":17,"total_weight":"16t"}"""
            )
        )
        // The minimum and maximum thickness join the width in one size condition, with mm dropped;
        // the other conditions keep their order.
        assertEquals("규격: SS400\n사이즈: 3.2~4.5 x 1219\n고객사명: 대한강재", table.conditionText)
        // Length 0 shows as C, and numbers get thousands separators. The entry date keeps only two
        // year digits, and rows are numbered from 1. The second row takes its customer from 고객사명
        // and its spec from 규격, and keeps its ready-made 사이즈.
        assertEquals(
            listOf(
                StockTableRow(1, "대한강재", "코일", "SS400", "3.2 x 1,219 x C", "12", "8.9", "910,000", "R-77", wareDate = "26-11-02", stockDays = "44"),
                StockTableRow(2, "한빛스틸", "열연강판", "SS400", "4.5 x 1,524 x 3,048", "5", "7.1"),
            ),
            table.rows
        )
        // A total given as a string, here the weight, yields an empty text.
        assertEquals(listOf("2", "17", ""), listOf(table.totalCount, table.totalQuantity, table.totalWeight))
        assertEquals("두께 범위를 좁혀 보세요", table.hint)
        assertEquals(null, table.errorMessage)
    }
}
