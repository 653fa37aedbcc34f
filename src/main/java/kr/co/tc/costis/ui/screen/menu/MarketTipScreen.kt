/*
 * Renders the market tip screen from the single state flow of MarketTipViewModel, switching layout
 * on state.step. LIST, INPUT and UPLOADING show a filter bar above a paged list, and ORIGINAL
 * shows the selected tip's summary, metadata and a body that toggles between summary content and
 * original content. User actions go straight to view-model methods, and the screen reads results
 * back only through the collected state. The list part scrolls to top when a submit tick rises or
 * the filters change, and asks for the next page when the last visible row comes within five of
 * the end. View-model errors are handed to the global error display and then cleared.
 */
package kr.co.tc.costis.ui.screen.menu

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import kr.co.tc.costis.common.utils.DateUtils
import kr.co.tc.costis.data.model.MarketTipItem
import kr.co.tc.costis.ui.components.base.TopBar
import kr.co.tc.costis.ui.components.gvm
import kr.co.tc.costis.ui.components.nav
import kr.co.tc.costis.ui.router.Screen
import kr.co.tc.costis.viewmodel.menu.MarketTipStep
import kr.co.tc.costis.viewmodel.menu.MarketTipViewModel

// ─────────────────────────────────────────────────────────────────────────────
// 시장제보
//   LIST / INPUT / UPLOADING → 필터 바 + 제보 리스트
//   ORIGINAL → 상세 화면 (요약, 작성일시·작성자 + 내용/원본 토글)
// ─────────────────────────────────────────────────────────────────────────────

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MarketTipScreen(
    vm: MarketTipViewModel = hiltViewModel()
) {
    // Both come from composition locals: nav handles the back and new-tip navigation in the top
    // bar, and gvm receives error messages from the effect below.
    val nav    = nav.current
    val gvm    = gvm.current

    // collectAsState recomposes on every new state, so every branch below reads the same snapshot
    // of step, items and filters.
    val state by vm.state.collectAsState()

    // The delete-dialog flag lives in plain remember, not rememberSaveable, so it resets to closed
    // after a configuration change.
    val showDeleteDialog = remember { mutableStateOf(false) }

    // 원본 화면 뒤로가기
    BackHandler(enabled = state.step == MarketTipStep.ORIGINAL) {
        // The handler is enabled only in ORIGINAL, where it returns to the list inside the view
        // model; in every other step system back falls through to the navigation host.
        vm.goBack()
    }

    // ViewModel 에러 → 전역 에러 표시
    LaunchedEffect(state.errorMessage) {
        // The effect is keyed on the message text, so it reruns only when that text changes;
        // clearing it back to null lets the same message show again if it is raised later.
        state.errorMessage?.let {
            gvm.showError(it)
            // Without this reset the error would stay in state, and a repeat of the identical text
            // would not count as a change.
            vm.clearError()
        }
    }

    // The top bar's back button mirrors the BackHandler: in ORIGINAL it goes back within the view
    // model, otherwise it pops the route; its actions show delete for a selected item and new-tip
    // everywhere outside ORIGINAL.
    Scaffold(
        topBar = {
            TopBar(
                title        = "",
                onBack       = {
                    if (state.step == MarketTipStep.ORIGINAL) vm.goBack() else nav.popBackStack()
                },
                actions      = {
                    if (state.step == MarketTipStep.ORIGINAL && state.selectedItem != null) {
                        // This only opens the confirmation dialog; deletion happens in the
                        // dialog's confirm button.
                        TextButton(onClick = { showDeleteDialog.value = true }) {
                            Text("삭제")
                        }
                    } else if (state.step != MarketTipStep.ORIGINAL) {
                        // 목록에서 새 제보 입력 화면으로 이동
                        TextButton(onClick = { nav.navigate(Screen.MarketTipInput.route) }) {
                            Text("새제보")
                        }
                    }
                }
            )
        }
    ) { innerPadding ->
        when (state.step) {
            // The three steps share one layout, so the list stays visible while a submission is in
            // progress.
            MarketTipStep.LIST, MarketTipStep.INPUT, MarketTipStep.UPLOADING -> {
                // The date range counts too, not only tags; this flag only picks which empty-list
                // message is shown.
                val hasActiveFilter = state.selectedTags.isNotEmpty()
                    || state.startDate != null || state.endDate != null
                // 필터 바 상태 — 태그/프리셋 값이 같으면 같은 객체 유지
                val filterBarState = remember(
                    state.availableTags,
                    state.selectedTags,
                    state.datePreset
                ) {
                    // startDate and endDate are left out of the key because the bar needs only
                    // datePreset to highlight its chips.
                    MarketTipFilterState(
                        availableTags = state.availableTags,
                        selectedTags = state.selectedTags,
                        datePreset = state.datePreset
                    )
                }
                // The list gets weight(1f) so it fills whatever height the filter bar leaves.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each callback forwards straight to the view model; apart from whether the
                    // date row is open, the bar keeps no filter state of its own.
                    MarketTipFilterBar(
                        filterState       = filterBarState,
                        onTagToggle       = { vm.toggleTag(it) },
                        onClearTags       = { vm.clearTags() },
                        onApplyDatePreset = { vm.applyDatePreset(it) },
                        onClearDateRange  = { vm.clearDateRange() }
                    )
                    // 필터 변경 시 리스트 최상단 스크롤을 위한 fingerprint (태그/날짜 변경 감지)
                    val filterFingerprint = remember(
                        state.selectedTags, state.datePreset, state.startDate, state.endDate
                    ) {
                        // A new list is built whenever any of the four values changes, which
                        // restarts the scroll-to-top effect keyed on it in MarketTipListContent.
                        listOf(state.selectedTags, state.datePreset, state.startDate, state.endDate)
                    }
                    // submitSuccessTick drives a one-time scroll to top, and companyCode decides
                    // whether the empty message asks the user to pick a company.
                    MarketTipListContent(
                        tipItems          = state.items,
                        isLoading         = state.isLoading,
                        isLoadingMore     = state.isLoadingMore,
                        hasFilter         = hasActiveFilter,
                        companyCode       = state.companyCode,
                        scrollToTopSignal = state.submitSuccessTick,
                        filterFingerprint = filterFingerprint,
                        onSelectItem      = { vm.selectItem(it) },
                        onLoadMore        = { vm.loadMore() },
                        modifier          = Modifier.weight(1f)
                    )
                }
            }

            MarketTipStep.ORIGINAL -> {
                // showOriginal is remembered inside this branch, so leaving ORIGINAL forgets it
                // and the next detail view always opens on the summary content.
                val item = state.selectedItem
                val cs   = MaterialTheme.colorScheme

                // 내용 / 원본 토글
                val showOriginal = remember { mutableStateOf(false) }

                // If no item is selected, nothing but the top bar is drawn.
                if (item != null) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // ── 헤더: 제목(=summary, bold 큰), 날짜·작성자(흐린, 작음) ──
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp)
                                .padding(top = 8.dp, bottom = 20.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The summary is used as the page heading.
                            Text(
                                text = item.summary,
                                color = cs.onBackground,
                                fontSize = 25.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 30.sp
                            )

                            // Copying emplName into a local val lets the blank checks below
                            // smart-cast it inside the buildString lambda.
                            val empName  = item.emplName
                            // The metadata line appears when either the date or the author is
                            // present, and is skipped when both are missing.
                            if (!item.regDt.isNullOrBlank() || !empName.isNullOrBlank()) {
                                Spacer(Modifier.height(8.dp))
                                Text(
                                    text = buildString {
                                        // A null from formatDateTime becomes empty, and the
                                        // two-space gap is added only when a date was written; for
                                        // date "A" and name "B" this gives "A  B", and with no
                                        // date just "B".
                                        append(DateUtils.formatDateTime(item.regDt) ?: "")
                                        if (!empName.isNullOrBlank()) {
                                            if (isNotEmpty()) append("  ")
                                            append(empName)
                                        }
                                    },
                                    color = cs.onSurface.copy(alpha = 0.45f),
                                    fontSize = 17.sp
                                )
                            }
                        }

                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 20.dp),
                            thickness = 0.5.dp,
                            color = cs.outline
                        )

                        // ── 내용 / 원본 토글 ──
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp, vertical = 20.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The left label names the body now shown, and the button offers the
                            // other mode, so they always show opposite words.
                            Row(
                                modifier          = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = if (showOriginal.value) "원본" else "내용",
                                    color = cs.onBackground,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // The weighted spacer pushes the toggle button to the row's end.
                                Spacer(Modifier.weight(1f))
                                TextButton(
                                    onClick = { showOriginal.value = !showOriginal.value }
                                ) {
                                    Text(
                                        text = if (showOriginal.value) "내용" else "원본",
                                        color = cs.primary
                                    )
                                }
                            }
                            Spacer(Modifier.height(12.dp))
                            // Each elvis applies inside its own branch: original mode shows
                            // content, otherwise summaryContent, and a null in either becomes an
                            // empty body.
                            val bodyText = if (showOriginal.value) item.content ?: "" else item.summaryContent ?: ""
                            // The clipboard and context are read during composition because the
                            // click lambda below cannot read composition locals.
                            val clipboardManager = LocalClipboardManager.current
                            // A long press copies whichever body is currently shown and confirms
                            // with a short toast; the empty onClick is required by
                            // combinedClickable.
                            val ctx = LocalContext.current
                            // 길게 누르면 본문 복사
                            Text(
                                text = bodyText,
                                modifier = Modifier.combinedClickable(
                                    onLongClick = {
                                        clipboardManager.setText(AnnotatedString(bodyText))
                                        Toast.makeText(ctx, "복사되었습니다.", Toast.LENGTH_SHORT).show()
                                    },
                                    onClick = {}
                                ),
                                color = cs.onBackground,
                                fontSize = 19.sp,
                                lineHeight = 28.sp
                            )
                        }
                    }
                }
            }

            else -> {}
        }
    }

    // ── 삭제 확인 다이얼로그 ──
    if (showDeleteDialog.value && state.selectedItem != null) {
        // The dialog sits outside the Scaffold so it overlays either step; it also needs
        // selectedItem to be non-null, and confirm re-reads the item when clicked before deleting
        // it and closing.
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    state.selectedItem?.let { vm.deleteItem(it) }
                    showDeleteDialog.value = false
                }) { Text("삭제") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = false }) { Text("취소") }
            },
            title = { Text("제보 삭제") },
            text  = { Text("이 제보를 삭제하시겠습니까?") }
        )
    }
}

// ── 필터 바 ───────────────────────────────────────────────────────────────────

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MarketTipFilterBar(
    filterState: MarketTipFilterState,
    onTagToggle: (String) -> Unit,
    onClearTags: () -> Unit,
    onApplyDatePreset: (String) -> Unit,
    onClearDateRange: () -> Unit
) {
    // Only these three fields are read; the date range itself never reaches the bar.
    val availableTags = filterState.availableTags
    val selectedTags = filterState.selectedTags
    val datePreset = filterState.datePreset
    // presets pairs each chip label with the key passed to the view model, and the open flag for
    // the date row uses rememberSaveable so it survives a configuration change.
    val cs = MaterialTheme.colorScheme
    // 날짜 프리셋 칩 (label, key)
    val presets = listOf("전체" to "ALL", "오늘" to "TODAY", "D-3" to "D3", "1주일" to "WEEK")
    // 날짜 chip row 토글 상태
    val showDateRow = rememberSaveable { mutableStateOf(false) }

    // Setting the minimum interactive size to zero stops Material3 from padding each clickable
    // chip up to its default touch target, so chips keep the height CompactTagChip computes.
    CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 0.dp) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 0.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // ── 태그 칩 ── (날짜 칩은 태그가 없어도 표시)
        run {
            // BoxWithConstraints supplies maxWidth so the inner column is pinned to the padded
            // width of the bar.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                Column(
                    verticalArrangement = spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.width(maxWidth)
                ) {
                    // FlowRow wraps tags onto extra lines; with no tags it is skipped, but the
                    // date and clear chips below still appear.
                    if (availableTags.isNotEmpty()) FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = spacedBy(4.dp),
                        verticalArrangement = spacedBy(4.dp)
                    ) {
                        for (tag in availableTags) {
                            // A chip is highlighted by membership of its text in selectedTags, and
                            // a tap toggles that same tag.
                            val isSelected = tag in selectedTags
                            CompactTagChip(
                                selected = isSelected,
                                onClick = { onTagToggle(tag) },
                                label = tag,
                                fontSize = 15.sp
                            )
                        }
                    }

                    // The date chip is highlighted when a preset is active, not when its row is
                    // open, so a filter stays visible while the row is collapsed.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 날짜 프리셋 row 열기/닫기
                        CompactTagChip(
                            selected = datePreset != null,
                            onClick = { showDateRow.value = !showDateRow.value },
                            label = "날짜",
                            fontSize = 15.sp
                        )
                        Spacer(Modifier.weight(1f))
                        // The clear chip is always drawn in the selected style and clears only
                        // tags; the date range is reset through the ALL preset.
                        CompactTagChip(
                            selected = true,
                            onClick = onClearTags,
                            label = "태그취소",
                            fontSize = 15.sp
                        )
                    }
                }
            }
        }

        // ── 날짜 프리셋 row — showDateRow 일 때만 표시 ──
        if (showDateRow.value) {
            // 태그 row 와 날짜 row 사이 구분선
            if (availableTags.isNotEmpty()) {
                // The separator is drawn only when a tag row sits above it.
                Spacer(Modifier.height(6.dp))
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    thickness = 0.5.dp,
                    color = cs.outline.copy(alpha = 0.4f)
                )
                Spacer(Modifier.height(6.dp))
            }
            // The LazyRow takes the Row's full width through weight(1f) and scrolls sideways if
            // the chips overflow.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 날짜 프리셋 chip row (스크롤 가능)
                LazyRow(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = spacedBy(8.dp, Alignment.CenterHorizontally)
                ) {
                    // ALL is highlighted when no preset is set, every other key when it equals
                    // datePreset; with datePreset "D3" only the D-3 chip is lit. A tap on ALL
                    // clears the range and the other three keys apply their preset.
                    items(presets) { (label, key) ->
                        val isActive = (key == "ALL" && datePreset == null)
                            || (key != "ALL" && datePreset == key)
                        CompactTagChip(
                            selected = isActive,
                            onClick = {
                                when (key) {
                                    "ALL" -> onClearDateRange()
                                    "TODAY", "D3", "WEEK" -> onApplyDatePreset(key)
                                    else -> {}
                                }
                            },
                            label = label
                        )
                    }
                }
            }
        }

        // The bottom divider separates the filter bar from the list.
        Spacer(Modifier.height(8.dp))

        // ── 필터 바 하단 구분선 ──────────────────────────────────────────────
        HorizontalDivider(
            thickness = 0.5.dp,
            color = cs.outline
        )
    }
    } // CompositionLocalProvider(LocalMinimumInteractiveComponentSize) end
}

/**
 * Draws a flat, rectangular toggle chip whose height follows its font size: fontSize is converted
 * to dp, so it respects the user's font scale, then 15dp is added. At font scale 1.0 a 15.sp label
 * gives a 30dp chip, and at 1.3 it gives 19.5dp + 15dp = 34.5dp. Selected chips get a 20%-alpha
 * primary fill with no border and primary text; unselected chips are transparent with a 1dp
 * outline border and onSurfaceVariant text. The Surface handles the click, and the label is
 * centered with 7dp of side padding.
 */
@Composable
internal fun CompactTagChip(
    selected: Boolean,
    onClick: () -> Unit,
    label: String,
    fontSize: TextUnit = 15.sp
) {
    val cs = MaterialTheme.colorScheme
    val density = LocalDensity.current
    val chipHeight = with(density) { fontSize.toDp() } + 15.dp
    val shape = RoundedCornerShape(4.dp)

    Surface(
        modifier = Modifier.height(chipHeight),
        color = if (selected) cs.primary.copy(alpha = 0.2f) else Color.Transparent,
        shape = shape,
        border = if (selected) null else BorderStroke(1.dp, cs.outline),
        onClick = onClick
    ) {
        Box(contentAlignment = Alignment.Center, modifier = Modifier.padding(horizontal = 7.dp)) {
            Text(
                text = label,
                color = if (selected) cs.primary else cs.onSurfaceVariant,
                fontSize = fontSize
            )
        }
    }
}

@Composable
private fun MarketTipListContent(
    tipItems: List<MarketTipItem>,
    isLoading: Boolean,
    isLoadingMore: Boolean,
    hasFilter: Boolean,
    companyCode: String,
    scrollToTopSignal: Int = 0,
    filterFingerprint: Any = Unit,
    onSelectItem: (MarketTipItem) -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier
) {
    val cs = MaterialTheme.colorScheme
    // An empty list shows a spinner or a message and returns early, so no list state or effects
    // exist until the first item arrives, and the remembered values below start fresh whenever the
    // list passes through empty.
    if (tipItems.isEmpty()) {
        Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            if (isLoading) {
                CircularProgressIndicator()
            } else {
                val emptyMsg = when {
                    // The checks run in order: a companyCode other than T or L wins even while a
                    // filter is active, then an active filter, then the default prompt.
                    !setOf("T", "L").contains(companyCode) -> "회사를 선택하시면 목록이 나타납니다."
                    hasFilter -> "조건에 맞는 제보가 없습니다"
                    else -> "제보가 없습니다. 상단 '새제보' 버튼을 눌러 등록하세요."
                }
                Text(
                    emptyMsg,
                    color = cs.onSurface.copy(alpha = 0.5f),
                    fontSize = 17.sp
                )
            }
        }
        return
    }

    val listState = rememberLazyListState()
    // scrollToTopSignal 변경 감지 후 첫 item 도착 시 1회만 scroll
    val lastHandledTick = remember { mutableStateOf(0) }
    // firstItemIdx is -1 only for an empty list. Keying on it reruns the effect when a new item
    // reaches the top. With tick 3 and last handled 2 it scrolls once and records 3, so later
    // reruns with tick 3 do nothing.
    val firstItemIdx = tipItems.firstOrNull()?.idx ?: -1L
    LaunchedEffect(scrollToTopSignal, firstItemIdx) {
        if (scrollToTopSignal > lastHandledTick.value && tipItems.isNotEmpty()) {
            listState.scrollToItem(0)
            lastHandledTick.value = scrollToTopSignal
        }
    }
    // 필터(태그/날짜) 변경 시 리스트 최상단으로 1회 스크롤 (filterFingerprint 로 감지)
    LaunchedEffect(filterFingerprint) {
        // The effect also runs on first composition, where scrolling to index 0 leaves an
        // already-top list unchanged.
        if (tipItems.isNotEmpty()) listState.scrollToItem(0)
    }

    // 무한 스크롤 감지 — listState, tipItems.size 변경 시 재구독
    LaunchedEffect(listState, tipItems.size) {
        // snapshotFlow emits only when the Boolean changes. With 20 items, near-end becomes true
        // once lastVisibleIndex reaches 15. Keying on tipItems.size restarts the flow after each
        // page, so a list still near its end after growing asks for another page.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            val total = layoutInfo.totalItemsCount
            total > 0 && lastVisibleIndex >= total - 5
        }.collect { nearEnd ->
            if (nearEnd) {
                onLoadMore()
            }
        }
    }

    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        state = listState
    ) {
        // The key keeps each row's identity across appends and deletes, and idx must be unique,
        // since LazyColumn rejects duplicate keys.
        items(
            items = tipItems,
            key = { it.idx }
        ) { item ->
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { onSelectItem(item) }
                )
            ) {
                // The whole row is clickable with no ripple, and each row starts with a divider
                // inset 64dp from the left.
                HorizontalDivider(
                    modifier = Modifier.padding(start = 64.dp),
                    thickness = 0.5.dp,
                    color = cs.outline
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        // The summary is clipped to one line with an ellipsis; the full text is
                        // shown on the detail screen.
                        Text(
                            item.summary,
                            color = cs.onSurface,
                            fontSize = 19.sp,
                            lineHeight = 22.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                        Spacer(Modifier.height(2.dp))
                        // Unlike the detail header, the formatted date is checked for blank here
                        // before appending, so an unparsable date leaves just the author.
                        val dateStr  = DateUtils.formatDateTime(item.regDt) ?: ""
                        val empName = item.emplName

                        if (dateStr.isNotBlank() || !empName.isNullOrBlank()) {
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = buildString {
                                    if (dateStr.isNotBlank()) append(dateStr)
                                    if (!empName.isNullOrBlank()) {
                                        if (isNotEmpty()) append("  ")
                                        append(empName)
                                    }
                                },
                                color = cs.onSurface.copy(alpha = 0.40f),
                                fontSize = 16.sp
                            )
                        }
                    }
                }
            }
        }
        // The footer spinner is an extra list item, so it is counted in totalItemsCount used by
        // the near-end check above.
        if (isLoadingMore) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(horizontal = 8.dp),
                        color = cs.onSurface,
                        strokeWidth = 2.dp
                    )
                }
            }
        }
    }
}
