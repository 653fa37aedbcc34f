/*
 * Shows a stock query result as a full-screen table dialog, and renders the same data as a PNG
 * that can be shared or saved. The dialog places the scrollable table from StockTableFullContent
 * under a translucent top bar. Every table cell is a FullTableCell, whose width grows with font
 * scale. The share and save buttons pass the composition's density and font scale to
 * shareFullTable and saveFullTable. Both of these call renderFullTableBitmap, which draws the
 * condition block, header, rows and total row with android.graphics primitives, so no view is
 * captured. Sharing writes the PNG to the cache directory and opens a chooser through
 * FileProvider, while saving inserts it into MediaStore and then tries to open it.
 */
package kr.co.tc.costis.ui.components.base

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import kr.co.tc.costis.viewmodel.menu.StockTableData
import kr.co.tc.costis.viewmodel.menu.StockTableRow
import android.graphics.Color as AndroidColor

// ============================================================================
//  📊 StockTableFullscreenDialog – 재고 표를 "크게 보기" 팝업으로 띄우는 Composable
//
//  같은 데이터를 큰 글씨로 모든 컬럼과 함께 dialog에 표시한다.
//  horizontalScroll 로 가로 스크롤을 활성화한다.
//
//  공유/저장 기능:
//    - Canvas에 직접 텍스트를 그려서 비트맵 생성 (Compose View 캡처 불필요)
//    - 공유: FileProvider 사용
//    - 저장: MediaStore 갤러리 등록
// ============================================================================
@Composable
fun StockTableFullscreenDialog(
    data: StockTableData,
    onDismiss: () -> Unit,
) {
    // The context is captured here because the button click lambdas run outside composition and
    // need it for Toasts, file access and starting activities.
    val context = LocalContext.current
    val colors = MaterialTheme.colorScheme
    // Density and font scale are read once from the composition and passed on as plain floats,
    // because renderFullTableBitmap is not composable and cannot read LocalDensity itself. The
    // exported image therefore uses the values in effect at the last recomposition.
    val density = LocalDensity.current.density
    val fontScale = LocalDensity.current.fontScale
    // ✅ usePlatformDefaultWidth=false로 둬서 전체 화면을 차지하게 한다
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
        )
    ) {
        // The Box draws its children in order, so the top bar and the hint text paint over the
        // table. The table's 70dp top padding keeps its first lines out from under the bar.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background),
        ) {
            StockTableFullContent(data = data)

            // ─── 상단 바: 닫기 + 제목 + 공유 + 저장 버튼 ───
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.surface.copy(alpha = 0.92f))
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icons are drawn by hand instead of with Icon, so the semantics
                // contentDescription is what gives each button its accessible label. The Compose
                // Canvas is fully qualified because android.graphics.Canvas is imported for bitmap
                // rendering.
                IconButton(onClick = onDismiss, modifier = Modifier.semantics { contentDescription = "닫기" }) {
                    // Path 기반 닫기 버튼
                    androidx.compose.foundation.Canvas(modifier = Modifier.size(16.dp)) {
                        val w = size.width
                        val h = size.height
                        drawPath(
                            path = Path().apply {
                                // The icon points are given on a 26-unit grid and scaled to the
                                // 16dp canvas through w and h.
                                moveTo(w * (0.6f / 26), h * (22.6f / 26))
                                lineTo(w * (9.2f / 26), h * (13.0f / 26))
                                lineTo(w * (0.6f / 26), h * (3.3f / 26))
                                lineTo(w * (3.4f / 26), h * (0.6f / 26))
                                lineTo(w * (13.0f / 26), h * (10.2f / 26))
                                lineTo(w * (22.6f / 26), h * (0.6f / 26))
                                lineTo(w * (25.4f / 26), h * (3.3f / 26))
                                lineTo(w * (15.8f / 26), h * (13.0f / 26))
                                lineTo(w * (25.4f / 26), h * (22.6f / 26))
                                lineTo(w * (22.6f / 26), h * (25.4f / 26))
                                lineTo(w * (13.0f / 26), h * (15.8f / 26))
                                lineTo(w * (3.4f / 26), h * (25.4f / 26))
                                close()
                            },
                            color = colors.onSurface,
                        )
                    }
                }
                // The count in the title is the size of the loaded row list, not totalCount, so an
                // empty result reads 0건.
                Text(
                    text = "재고 조회 결과 (${data.rows.size}건)",
                    modifier = Modifier.padding(start = 4.dp),
                    color = colors.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The weighted spacer takes all leftover width, which pushes the share and save
                // buttons to the right edge.
                Spacer(Modifier.weight(1f))
                // Share failures appear as a short Toast with the exception message. The save
                // button instead passes printStackTrace, because saveFullTable shows its own
                // failure Toast. Rendering and file writing run inside the click handler itself.
                IconButton(onClick = {
                    shareFullTable(context, data, density, fontScale) { e ->
                        Toast.makeText(context, "공유 실패: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }, modifier = Modifier.semantics { contentDescription = "공유" }) {
                    // 공유 버튼
                    androidx.compose.foundation.Canvas(modifier = Modifier.size(16.dp)) {
                        val w = size.width
                        val h = size.height
                        drawPath(
                            path = Path().apply {
                                // Points are on a 48-unit grid and are scaled to the 16dp canvas
                                // through w and h, in the same way the close icon uses its 26-unit
                                // grid.
                                moveTo(w * (37.0f / 48), h * (32.0f / 48))
                                cubicTo(w * (35.0f / 48), h * (32.0f / 48), w * (33.2f / 48), h * (32.8f / 48), w * (31.7f / 48), h * (33.9f / 48))
                                lineTo(w * (17.3f / 48), h * (25.9f / 48))
                                cubicTo(w * (17.4f / 48), h * (25.6f / 48), w * (17.5f / 48), h * (25.3f / 48), w * (17.5f / 48), h * (25.0f / 48))
                                cubicTo(w * (17.5f / 48), h * (24.7f / 48), w * (17.4f / 48), h * (24.4f / 48), w * (17.3f / 48), h * (24.1f / 48))
                                lineTo(w * (31.6f / 48), h * (16.1f / 48))
                                cubicTo(w * (32.8f / 48), h * (17.2f / 48), w * (34.4f / 48), h * (17.8f / 48), w * (36.2f / 48), h * (17.8f / 48))
                                cubicTo(w * (37.9f / 48), h * (17.8f / 48), w * (39.4f / 48), h * (17.1f / 48), w * (40.5f / 48), h * (15.9f / 48))
                                cubicTo(w * (41.7f / 48), h * (14.8f / 48), w * (42.3f / 48), h * (13.2f / 48), w * (42.3f / 48), h * (11.4f / 48))
                                cubicTo(w * (42.3f / 48), h * (9.7f / 48), w * (41.6f / 48), h * (8.1f / 48), w * (40.5f / 48), h * (6.9f / 48))
                                cubicTo(w * (39.4f / 48), h * (5.8f / 48), w * (37.8f / 48), h * (5.2f / 48), w * (36.1f / 48), h * (5.2f / 48))
                                cubicTo(w * (34.4f / 48), h * (5.2f / 48), w * (32.8f / 48), h * (5.9f / 48), w * (31.7f / 48), h * (7.0f / 48))
                                cubicTo(w * (30.6f / 48), h * (8.1f / 48), w * (30.0f / 48), h * (9.7f / 48), w * (30.0f / 48), h * (11.4f / 48))
                                cubicTo(w * (30.0f / 48), h * (11.8f / 48), w * (30.1f / 48), h * (12.1f / 48), w * (30.1f / 48), h * (12.5f / 48))
                                cubicTo(w * (30.2f / 48), h * (12.9f / 48), w * (30.2f / 48), h * (13.2f / 48), w * (30.2f / 48), h * (13.5f / 48))
                                lineTo(w * (15.9f / 48), h * (21.5f / 48))
                                cubicTo(w * (15.0f / 48), h * (20.4f / 48), w * (13.9f / 48), h * (19.6f / 48), w * (12.7f / 48), h * (19.1f / 48))
                                cubicTo(w * (11.4f / 48), h * (18.6f / 48), w * (10.1f / 48), h * (18.4f / 48), w * (8.8f / 48), h * (18.4f / 48))
                                cubicTo(w * (7.0f / 48), h * (18.4f / 48), w * (5.4f / 48), h * (18.9f / 48), w * (3.9f / 48), h * (19.9f / 48))
                                cubicTo(w * (2.4f / 48), h * (20.9f / 48), w * (1.3f / 48), h * (22.3f / 48), w * (0.7f / 48), h * (24.0f / 48))
                                cubicTo(w * (0.3f / 48), h * (25.2f / 48), 0.0f, h * (26.3f / 48), 0.0f, h * (27.3f / 48))
                                lineTo(0.0f, h * (29.3f / 48))
                                cubicTo(0.0f, h * (30.3f / 48), w * (0.3f / 48), h * (31.4f / 48), w * (0.7f / 48), h * (32.6f / 48))
                                cubicTo(w * (1.3f / 48), h * (34.3f / 48), w * (2.4f / 48), h * (35.7f / 48), w * (3.9f / 48), h * (36.7f / 48))
                                cubicTo(w * (5.4f / 48), h * (37.7f / 48), w * (7.1f / 48), h * (38.2f / 48), w * (8.9f / 48), h * (38.2f / 48))
                                cubicTo(w * (10.7f / 48), h * (38.2f / 48), w * (12.5f / 48), h * (37.6f / 48), w * (14.0f / 48), h * (36.5f / 48))
                                lineTo(w * (28.2f / 48), h * (43.6f / 48))
                                cubicTo(w * (28.3f / 48), h * (43.9f / 48), w * (28.2f / 48), h * (44.2f / 48), w * (28.2f / 48), h * (44.4f / 48))
                                cubicTo(w * (28.4f / 48), h * (46.2f / 48), w * (28.9f / 48), h * (47.8f / 48), w * (30.0f / 48), h * (48.9f / 48))
                                cubicTo(w * (31.1f / 48), h * (50.0f / 48), w * (32.7f / 48), h * (50.5f / 48), w * (34.4f / 48), h * (50.5f / 48))
                                cubicTo(w * (36.2f / 48), h * (50.5f / 48), w * (37.9f / 48), h * (49.8f / 48), w * (39.0f / 48), h * (48.7f / 48))
                                cubicTo(w * (40.1f / 48), h * (47.5f / 48), w * (40.7f / 48), h * (45.9f / 48), w * (40.7f / 48), h * (44.2f / 48))
                                cubicTo(w * (40.7f / 48), h * (42.5f / 48), w * (40.1f / 48), h * (40.9f / 48), w * (39.0f / 48), h * (39.8f / 48))
                                cubicTo(w * (38.0f / 48), h * (38.6f / 48), w * (36.4f / 48), h * (38.0f / 48), w * (34.7f / 48), h * (38.0f / 48))
                                cubicTo(w * (33.9f / 48), h * (38.0f / 48), w * (33.1f / 48), h * (38.2f / 48), w * (32.4f / 48), h * (38.5f / 48))
                                lineTo(w * (18.2f / 48), h * (30.6f / 48))
                                cubicTo(w * (18.3f / 48), h * (30.3f / 48), w * (18.4f / 48), h * (30.0f / 48), w * (18.4f / 48), h * (29.7f / 48))
                                lineTo(w * (31.7f / 48), h * (22.8f / 48))
                                cubicTo(w * (32.5f / 48), h * (23.7f / 48), w * (33.5f / 48), h * (24.5f / 48), w * (34.7f / 48), h * (25.1f / 48))
                                cubicTo(w * (36.0f / 48), h * (25.6f / 48), w * (37.3f / 48), h * (25.8f / 48), w * (38.6f / 48), h * (25.8f / 48))
                                cubicTo(w * (40.3f / 48), h * (25.8f / 48), w * (41.9f / 48), h * (25.2f / 48), w * (43.4f / 48), h * (24.2f / 48))
                                cubicTo(w * (44.9f / 48), h * (23.2f / 48), w * (46.0f / 48), h * (21.8f / 48), w * (46.6f / 48), h * (20.1f / 48))
                                cubicTo(w * (47.0f / 48), h * (19.0f / 48), w * (47.2f / 48), h * (17.9f / 48), w * (47.2f / 48), h * (16.9f / 48))
                                cubicTo(w * (47.2f / 48), h * (16.5f / 48), w * (47.2f / 48), h * (16.0f / 48), w * (47.1f / 48), h * (15.5f / 48))
                                cubicTo(w * (47.0f / 48), h * (15.0f / 48), w * (46.9f / 48), h * (14.5f / 48), w * (46.7f / 48), h * (13.9f / 48))
                                lineTo(w * (44.4f / 48), h * (6.4f / 48))
                                lineTo(w * (36.9f / 48), h * (4.1f / 48))
                                cubicTo(w * (36.3f / 48), h * (3.9f / 48), w * (35.8f / 48), h * (3.8f / 48), w * (35.3f / 48), h * (3.7f / 48))
                                cubicTo(w * (34.8f / 48), h * (3.6f / 48), w * (34.3f / 48), h * (3.6f / 48), w * (33.8f / 48), h * (3.6f / 48))
                                cubicTo(w * (32.8f / 48), h * (3.6f / 48), w * (31.6f / 48), h * (3.8f / 48), w * (30.3f / 48), h * (4.2f / 48))
                                cubicTo(w * (28.6f / 48), h * (4.8f / 48), w * (27.2f / 48), h * (5.9f / 48), w * (26.2f / 48), h * (7.4f / 48))
                                cubicTo(w * (25.2f / 48), h * (8.8f / 48), w * (24.7f / 48), h * (10.5f / 48), w * (24.7f / 48), h * (12.3f / 48))
                                cubicTo(w * (24.7f / 48), h * (13.1f / 48), w * (24.8f / 48), h * (13.9f / 48), w * (25.0f / 48), h * (14.7f / 48))
                                lineTo(w * (10.9f / 48), h * (22.7f / 48))
                                cubicTo(w * (9.5f / 48), h * (21.5f / 48), w * (7.8f / 48), h * (20.9f / 48), w * (5.9f / 48), h * (20.9f / 48))
                                cubicTo(w * (5.1f / 48), h * (20.9f / 48), w * (4.4f / 48), h * (21.0f / 48), w * (3.7f / 48), h * (21.3f / 48))
                                cubicTo(w * (2.6f / 48), h * (21.8f / 48), w * (1.7f / 48), h * (22.5f / 48), w * (1.1f / 48), h * (23.6f / 48))
                                cubicTo(w * (0.5f / 48), h * (24.7f / 48), w * (0.2f / 48), h * (25.9f / 48), w * (0.2f / 48), h * (27.1f / 48))
                                lineTo(w * (0.2f / 48), h * (29.5f / 48))
                                cubicTo(w * (0.2f / 48), h * (30.7f / 48), w * (0.5f / 48), h * (31.9f / 48), w * (1.1f / 48), h * (33.0f / 48))
                                cubicTo(w * (1.7f / 48), h * (34.1f / 48), w * (2.6f / 48), h * (35.0f / 48), w * (3.7f / 48), h * (35.5f / 48))
                                cubicTo(w * (4.5f / 48), h * (35.8f / 48), w * (5.3f / 48), h * (36.0f / 48), w * (6.1f / 48), h * (36.0f / 48))
                                cubicTo(w * (8.0f / 48), h * (36.0f / 48), w * (9.7f / 48), h * (35.4f / 48), w * (11.1f / 48), h * (34.2f / 48))
                                lineTo(w * (25.8f / 48), h * (42.0f / 48))
                                cubicTo(w * (25.7f / 48), h * (42.3f / 48), w * (25.6f / 48), h * (42.6f / 48), w * (25.6f / 48), h * (42.9f / 48))
                                cubicTo(w * (25.6f / 48), h * (43.6f / 48), w * (25.8f / 48), h * (44.2f / 48), w * (26.1f / 48), h * (44.8f / 48))
                                cubicTo(w * (26.5f / 48), h * (45.5f / 48), w * (27.1f / 48), h * (46.0f / 48), w * (27.8f / 48), h * (46.4f / 48))
                                lineTo(w * (35.3f / 48), h * (50.8f / 48))
                                cubicTo(w * (36.0f / 48), h * (51.2f / 48), w * (36.8f / 48), h * (51.3f / 48), w * (37.6f / 48), h * (51.3f / 48))
                                cubicTo(w * (38.8f / 48), h * (51.3f / 48), w * (39.9f / 48), h * (51.0f / 48), w * (40.9f / 48), h * (50.5f / 48))
                                cubicTo(w * (42.3f / 48), h * (49.8f / 48), w * (43.3f / 48), h * (48.6f / 48), w * (43.8f / 48), h * (47.2f / 48))
                                cubicTo(w * (44.2f / 48), h * (46.0f / 48), w * (44.5f / 48), h * (44.8f / 48), w * (44.5f / 48), h * (43.6f / 48))
                                cubicTo(w * (44.5f / 48), h * (42.4f / 48), w * (44.2f / 48), h * (41.2f / 48), w * (43.8f / 48), h * (40.0f / 48))
                                cubicTo(w * (43.2f / 48), h * (38.3f / 48), w * (42.1f / 48), h * (36.9f / 48), w * (40.6f / 48), h * (35.9f / 48))
                                cubicTo(w * (39.1f / 48), h * (34.9f / 48), w * (37.4f / 48), h * (34.4f / 48), w * (35.5f / 48), h * (34.4f / 48))
                                cubicTo(w * (33.7f / 48), h * (34.3f / 48), w * (32.0f / 48), h * (34.8f / 48), w * (30.5f / 48), h * (35.7f / 48))
                                lineTo(w * (16.3f / 48), h * (27.8f / 48))
                                cubicTo(w * (16.5f / 48), h * (27.0f / 48), w * (16.6f / 48), h * (26.2f / 48), w * (16.6f / 48), h * (25.5f / 48))
                                cubicTo(w * (16.6f / 48), h * (24.2f / 48), w * (16.8f / 48), h * (22.9f / 48), w * (17.3f / 48), h * (21.6f / 48))
                                cubicTo(w * (17.8f / 48), h * (20.0f / 48), w * (18.8f / 48), h * (18.7f / 48), w * (20.1f / 48), h * (17.8f / 48))
                                cubicTo(w * (21.5f / 48), h * (16.8f / 48), w * (23.1f / 48), h * (16.3f / 48), w * (24.9f / 48), h * (16.2f / 48))
                                lineTo(w * (32.5f / 48), h * (22.6f / 48))
                                cubicTo(w * (32.4f / 48), h * (22.9f / 48), w * (32.3f / 48), h * (23.2f / 48), w * (32.2f / 48), h * (23.5f / 48))
                                cubicTo(w * (32.0f / 48), h * (24.3f / 48), w * (31.9f / 48), h * (25.0f / 48), w * (31.9f / 48), h * (25.8f / 48))
                                cubicTo(w * (31.9f / 48), h * (27.9f / 48), w * (33.5f / 48), h * (29.7f / 48), w * (35.5f / 48), h * (30.4f / 48))
                                cubicTo(w * (36.5f / 48), h * (30.7f / 48), w * (37.6f / 48), h * (30.8f / 48), w * (38.6f / 48), h * (30.8f / 48))
                                cubicTo(w * (40.8f / 48), h * (30.8f / 48), w * (42.8f / 48), h * (30.1f / 48), w * (44.4f / 48), h * (28.7f / 48))
                                cubicTo(w * (46.1f / 48), h * (26.7f / 48), w * (47.0f / 48), h * (24.2f / 48), w * (47.0f / 48), h * (21.5f / 48))
                                cubicTo(w * (47.0f / 48), h * (20.1f / 48), w * (46.8f / 48), h * (18.8f / 48), w * (46.4f / 48), h * (17.5f / 48))
                                lineTo(w * (44.2f / 48), h * (9.9f / 48))
                                lineTo(w * (47.1f / 48), h * (9.1f / 48))
                                lineTo(w * (47.8f / 48), h * (11.5f / 48))
                                cubicTo(w * (47.9f / 48), h * (12.1f / 48), w * (48.0f / 48), h * (12.7f / 48), w * (48.1f / 48), h * (13.3f / 48))
                                cubicTo(w * (48.2f / 48), h * (13.9f / 48), w * (48.2f / 48), h * (14.4f / 48), w * (48.2f / 48), h * (14.9f / 48))
                                cubicTo(w * (48.2f / 48), h * (16.5f / 48), w * (47.9f / 48), h * (17.9f / 48), w * (47.3f / 48), h * (19.1f / 48))
                                cubicTo(w * (46.6f / 48), h * (20.4f / 48), w * (45.6f / 48), h * (21.4f / 48), w * (44.3f / 48), h * (22.1f / 48))
                                cubicTo(w * (43.0f / 48), h * (22.8f / 48), w * (41.6f / 48), h * (23.2f / 48), w * (40.1f / 48), h * (23.2f / 48))
                                cubicTo(w * (39.6f / 48), h * (23.2f / 48), w * (39.1f / 48), h * (23.2f / 48), w * (38.5f / 48), h * (23.1f / 48))
                                cubicTo(w * (38.0f / 48), h * (23.0f / 48), w * (37.4f / 48), h * (22.8f / 48), w * (36.9f / 48), h * (22.7f / 48))
                                lineTo(w * (29.3f / 48), h * (20.4f / 48))
                                lineTo(w * (26.4f / 48), h * (21.3f / 48))
                                lineTo(w * (28.7f / 48), h * (28.8f / 48))
                                cubicTo(w * (29.4f / 48), h * (30.9f / 48), w * (31.0f / 48), h * (32.0f / 48), w * (33.0f / 48), h * (32.0f / 48))
                                lineTo(w * (37.4f / 48), h * (32.1f / 48))
                                close()
                            },
                            color = colors.onSurface,
                        )
                    }
                }
                // 저장 버튼
                IconButton(onClick = {
                    saveFullTable(context, data, density, fontScale) { it.printStackTrace() }
                }, modifier = Modifier.semantics { contentDescription = "저장" }) {
                    // 저장 아이콘
                    androidx.compose.foundation.Canvas(modifier = Modifier.size(16.dp)) {
                        val w = size.width
                        val h = size.height
                        drawPath(
                            path = Path().apply {
                                // This path has two closed subpaths on a 48-unit grid scaled
                                // through w and h, and both are filled with onSurface.
                                moveTo(w * (23.9f / 48), h * (37.9f / 48))
                                lineTo(w * (41.3f / 48), h * (20.5f / 48))
                                lineTo(w * (38.6f / 48), h * (17.8f / 48))
                                lineTo(w * (26.6f / 48), h * (29.8f / 48))
                                lineTo(w * (26.6f / 48), h * (0.0f))
                                lineTo(w * (22.6f / 48), h * (0.0f))
                                lineTo(w * (22.6f / 48), h * (29.8f / 48))
                                lineTo(w * (10.6f / 48), h * (17.8f / 48))
                                lineTo(w * (7.9f / 48), h * (20.5f / 48))
                                lineTo(w * (23.9f / 48), h * (37.9f / 48))
                                close()
                                moveTo(w * (7.9f / 48), h * (48.0f / 48))
                                lineTo(w * (40.0f / 48), h * (48.0f / 48))
                                lineTo(w * (40.0f / 48), h * (44.0f / 48))
                                lineTo(w * (7.9f / 48), h * (44.0f / 48))
                                close()
                            },
                            color = colors.onSurface,
                        )
                    }
                }
            }

            // ─── 스크롤 힌트 ───
            Text(
                text = "드래그로 좌우/상하 이동",
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 12.dp),
                color = colors.onSurface.copy(alpha = 0.5f),
                fontSize = 12.sp,
            )
        }
    }
}

// ============================================================================
//  📊 FullContent – dialog 내용물. verticalScroll + 가로 스크롤 가능한 Column.
// ============================================================================
@Composable
private fun StockTableFullContent(data: StockTableData) {
    // The condition block and then either the empty message or the table sit inside one vertical
    // scroll. As a result, the header row scrolls away with the data instead of staying pinned.
    val colors = MaterialTheme.colorScheme

    // 헤더 색상
    val headerBg = Color(0xFF4A90D9)
    val headerText = Color.White
    // The divider takes the theme's onSurface at 15% alpha, so its strength follows the theme
    // instead of being a fixed color.
    val borderColor = colors.onSurface.copy(alpha = 0.15f)
    val totalBg = colors.surface

    // The vertical state wraps the whole column, but the horizontal one wraps only the table, so
    // the condition text never scrolls sideways.
    val hScroll = rememberScrollState()  // 가로 스크롤 상태
    val vScroll = rememberScrollState()  // ✅ 세로 스크롤 상태 (긴 목록 대응)

    // ✅ 상단 70dp 만큼 padding 추가: 상단 바가 차지하는 영역
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(vScroll)
            .padding(start = 12.dp, top = 70.dp, end = 12.dp, bottom = 40.dp),
    ) {
        // ─── 조회 조건 ───
        if (data.conditionText.isNotBlank()) {
            // The condition block appears only when conditionText has non-whitespace content.
            // renderFullTableBitmap applies the same test.
            Text(
                text = "🔍 조회 조건",
                color = colors.onSurface.copy(alpha = 0.80f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = data.conditionText,
                color = colors.onSurface.copy(alpha = 0.70f),
                fontSize = 14.sp,
                lineHeight = 20.sp,
            )
            Spacer(Modifier.height(10.dp))
        }

        // ─── 빈 데이터 케이스 ───
        if (data.rows.isEmpty()) {
            // With no rows, the header, data and total row are all skipped on screen.
            // renderFullTableBitmap still draws a header-only image for an empty list.
            Text(
                "일치하는 재고가 없습니다.",
                color = colors.onSurface.copy(alpha = 0.60f),
                fontSize = 15.sp,
            )
        } else {
            // ─── 가로 스크롤이 가능한 테이블 ───
            // As wide as its widest row, so the full-width dividers span the table.
            Column(
                modifier = Modifier.horizontalScroll(hScroll).width(IntrinsicSize.Max),
            ) {
                // 헤더 행 (15개 컬럼)
                Row(
                    modifier = Modifier
                        .background(headerBg, RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
                        .padding(vertical = 6.dp),
                ) {
                    // Each header width must equal the width passed for the same column in the
                    // data rows below, or the cells will drift out of line. Before font scaling
                    // the fifteen widths sum to 1056dp.
                    FullTableCell("고객사", 100, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("품목", 36, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("규격", 90, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("사이즈", 125, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("수량", 36, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("중량", 52, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("단가", 52, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("예약", 90, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("결함", 40, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("제품번호", 120, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("담당자", 50, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("매입일자", 70, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("입고일자", 70, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("재고일수", 50, headerText, FontWeight.Bold, TextAlign.Center)
                    FullTableCell("저장위치", 75, headerText, FontWeight.Bold, TextAlign.Center)
                }

                // 데이터 행들
                data.rows.forEachIndexed { index, row ->
                    val isReserved = row.reservation.isNotBlank() && row.reservation != "미예약"
                    // A reservation counts only when it is non-blank and not the literal 미예약.
                    // Approval is any non-blank aprvDt, and it changes only the reservation text
                    // color, not the row background.
                    val isApproved = row.aprvDt.isNotBlank()
                    // Because of trim() followed by isNotBlank(), a defect made only of spaces
                    // counts as no defect.
                    val isDefect = row.defect.trim().isNotBlank()

                    // Defect takes precedence over reservation, so a row that is both defective
                    // and reserved gets the red tint, not the green one.
                    val rowBg = when {
                        isDefect -> Color(0xFFFFEBEE)
                        isReserved -> Color(0xFFE8F5E9)
                        else -> Color.Transparent
                    }

                    // Rows have no fixed height. It comes from one line of 13sp text plus the 5dp
                    // vertical padding.
                    Row(
                        modifier = Modifier
                            .background(rowBg)
                            .padding(vertical = 5.dp),
                    ) {
                        // Alignment follows the value type. Names, specs, sizes, product numbers
                        // and sites are start-aligned; quantities, weights, prices and day counts
                        // are end-aligned; short codes, people and dates are centered.
                        FullTableCell(row.custName, 100, colors.onSurface, align = TextAlign.Start)
                        FullTableCell(row.product, 36, colors.onSurface, align = TextAlign.Center)
                        FullTableCell(row.spec, 90, colors.onSurface, align = TextAlign.Start)
                        FullTableCell(row.size, 125, colors.onSurface, align = TextAlign.Start)
                        FullTableCell(row.quantity, 36, colors.onSurface, align = TextAlign.End)
                        FullTableCell(row.weight, 52, colors.onSurface, align = TextAlign.End)
                        FullTableCell(row.unitPrice, 52, colors.onSurface, align = TextAlign.End)
                        // The reservation text turns red whenever aprvDt is set, whatever row
                        // background was chosen above.
                        FullTableCell(
                            row.reservation, 90,
                            if (isApproved) Color(0xFFD32F2F) else colors.onSurface,
                            align = TextAlign.Center,
                        )
                        FullTableCell(row.defect, 40, colors.onSurface, align = TextAlign.Center)
                        FullTableCell(row.prodNo, 120, colors.onSurface, align = TextAlign.Start)
                        FullTableCell(row.manager, 50, colors.onSurface, align = TextAlign.Center)
                        FullTableCell(row.purcDate, 70, colors.onSurface, align = TextAlign.Center)
                        FullTableCell(row.wareDate, 70, colors.onSurface, align = TextAlign.Center)
                        FullTableCell(row.stockDays, 50, colors.onSurface, align = TextAlign.End)
                        FullTableCell(row.site, 75, colors.onSurface, align = TextAlign.Start)
                    }

                    // Thin dividers go only between rows. After the last row comes either the
                    // heavier total divider or nothing.
                    if (index < data.rows.lastIndex) {
                        HorizontalDivider(thickness = 0.5.dp, color = borderColor)
                    }
                }

                // 합계 행
                if (data.totalCount.isNotBlank()) {
                    // The total row appears only when totalCount is non-blank, but totalCount
                    // itself is never displayed; only totalQuantity and totalWeight are.
                    HorizontalDivider(thickness = 1.dp, color = colors.onSurface.copy(alpha = 0.30f))
                    Row(
                        modifier = Modifier
                            .background(totalBg)
                            .padding(vertical = 6.dp),
                    ) {
                        // Widths are chosen so the totals line up with the data columns. The first
                        // 100 covers 고객사, and 36 + 90 + 125 = 251 covers 품목 through 사이즈, so
                        // totalQuantity starts at 351dp under 수량 and totalWeight sits under 중량.
                        FullTableCell("", 100, colors.onSurface, align = TextAlign.Center) // 고객사 placeholder
                        FullTableCell("합계", 36 + 90 + 125, colors.onSurface, FontWeight.Bold, TextAlign.Center) // 품목~사이즈
                        FullTableCell(data.totalQuantity, 36, colors.primary, FontWeight.Bold, TextAlign.End)
                        FullTableCell(data.totalWeight, 52, colors.primary, FontWeight.Bold, TextAlign.End)
                        // The trailing blank cell only extends the background. The total row is
                        // 100 + 251 + 36 + 52 + 100 = 539dp wide, so its background does not reach
                        // the full table width.
                        FullTableCell("", 100, colors.onSurface, align = TextAlign.Center)
                    }
                }
            }
        }
    }
}

// ─── Composable — 셀 ───
// 폰트 스케일이 1.0 미만이면 1.0 으로 간주해 폭을 줄이지 않는다.
// LocalDensity.current.fontScale 을 곱해 셀 폭이 폰트 크기에 따라 조정되도록 함.
@Composable
private fun FullTableCell(
    text: String,
    width: Int,
    color: Color,
    fontWeight: FontWeight = FontWeight.Normal,
    align: TextAlign = TextAlign.Start,
) {
    val density = LocalDensity.current
    // Example: width 100 becomes 130dp at font scale 1.3 and stays 100dp at 0.85. Enlarged text
    // gets more room, but small text never narrows a column.
    val effectiveFontScale = density.fontScale.coerceAtLeast(1.0f)
    // toInt() truncates, so 36 × 1.15 = 41.4 becomes 41dp. The 4dp horizontal padding applied
    // after width is taken from inside this width.
    val scaledWidth = (width * effectiveFontScale).toInt()

    // The cell is single-line with an ellipsis, so long values are cut instead of wrapping, and
    // every row keeps one line of height.
    Text(
        text = text,
        modifier = Modifier
            .width(scaledWidth.dp)
            .padding(horizontal = 4.dp),
        color = color,
        fontSize = 13.sp,
        fontWeight = fontWeight,
        textAlign = align,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
}

// ============================================================================
//  📊 shareFullTable / saveFullTable
//
//  Canvas 에 직접 텍스트를 그려서 bitmap 을 합성하는 방식으로 이미지를 만든다.
//  Compose View 캡처 불필요. 공유 + 저장 모두 같은 로직 재사용.
// ============================================================================

private fun renderFullTableBitmap(data: StockTableData, density: Float, fontScale: Float): Bitmap {
    // 컬럼 정의
    data class Col(val header: String, val widthDp: Int, val dataAlign: Paint.Align, val extract: (StockTableRow) -> String)

    // Each Col pairs a header with a dp width, an alignment for data cells and a getter. List
    // order sets the drawing order and also the index 7 used below to find the reservation column.
    // The widths sum to 1076dp.
    val cols = listOf(
        Col("고객사", 100, Paint.Align.LEFT, { r: StockTableRow -> r.custName }),
        Col("품목", 36, Paint.Align.CENTER, { r: StockTableRow -> r.product }),
        Col("규격", 90, Paint.Align.LEFT, { r: StockTableRow -> r.spec }),
        Col("사이즈", 125, Paint.Align.LEFT, { r: StockTableRow -> r.size }),
        Col("수량", 36, Paint.Align.RIGHT, { r: StockTableRow -> r.quantity }),
        Col("중량", 52, Paint.Align.RIGHT, { r: StockTableRow -> r.weight }),
        Col("단가", 52, Paint.Align.RIGHT, { r: StockTableRow -> r.unitPrice }),
        Col("예약", 90, Paint.Align.CENTER, { r: StockTableRow -> r.reservation }),
        Col("결함", 40, Paint.Align.CENTER, { r: StockTableRow -> r.defect }),
        Col("제품번호", 120, Paint.Align.LEFT, { r: StockTableRow -> r.prodNo }),
        Col("담당자", 50, Paint.Align.CENTER, { r: StockTableRow -> r.manager }),
        Col("매입일자", 80, Paint.Align.CENTER, { r: StockTableRow -> r.purcDate }),
        Col("입고일자", 80, Paint.Align.CENTER, { r: StockTableRow -> r.wareDate }),
        Col("재고일수", 50, Paint.Align.RIGHT, { r: StockTableRow -> r.stockDays }),
        Col("저장위치", 75, Paint.Align.LEFT, { r: StockTableRow -> r.site }),
    )

    // 폰트 스케일까지 반영한 px 단위 폭/좌표 계산
    val s = density * fontScale
    // Column widths ignore font scales below 1, as FullTableCell does, but s and therefore the
    // text size use the raw fontScale. At density 2.0 and fontScale 1.0 the 1076dp of columns
    // become 2152px. Each column is truncated separately.
    val colPx = cols.map { (it.widthDp * density * fontScale.coerceAtLeast(1f)).toInt() }
    // The bitmap is exactly as wide as the columns. Condition text wraps to this width instead of
    // widening the image.
    val totalWidthPx = colPx.sum()

    // ─── 사이즈/여백 산정 ───
    val fontSizePx = 13f * s
    // The paddings scale with density only, not with font scale, so larger text leaves less
    // relative padding.
    val vPad = 6 * density          // 헤더 셀 세로 패딩
    val cellVPad = 5 * density      // 데이터 셀 상하 패딩
    val cellHPad = 4 * density      // 셀 좌우 패딩

    // Worked example at density 2.0 and fontScale 1.0: fontSizePx = 26, headerH = 26 + 12 × 2 + 8
    // = 58 and rowH = 26 + 10 × 2 + 8 = 54. Both heights add 4dp beyond the text size and padding.
    val headerH = (fontSizePx + vPad * 2 + 4 * density).toInt()
    val rowH = (fontSizePx + cellVPad * 2 + 4 * density).toInt()
    // Without a non-blank totalCount, both total-row terms are 0, so the height sum reserves
    // nothing for them. When present, the divider reserves 1 pixel whatever the density.
    val totalRowH = if (data.totalCount.isNotBlank()) rowH else 0
    val totalDividerH = if (data.totalCount.isNotBlank()) 1 else 0

    // ─── 조회 조건 영역 계산 (있을 때만) ───
    // 표 위에 조회 조건을 따로 그린다.
    // 텍스트가 길 수 있어 StaticLayout 으로 줄바꿈 후 그리는 방식 사용.
    val hasCondition = data.conditionText.isNotBlank()
    // These sizes mirror the 15sp title and 14sp body used on screen, converted to pixels with the
    // same s as the table text.
    val condTitleSizePx = 15f * s   // "🔍 조회 조건" 제목 폰트
    val condBodySizePx = 14f * s    // 조회 조건 본문 폰트
    // The condition paddings are truncated to whole pixels, for example 12dp at density 2.0 gives
    // 24px.
    val condHPad = (12 * density).toInt()
    val condTopPad = (10 * density).toInt()
    val condTitleGap = (4 * density).toInt()
    val condBottomPad = (10 * density).toInt()

    // These paints both measure and draw the condition text. Their ARGB colors carry about 80% and
    // 70% alpha over the fixed white background, matching the onSurface alphas used on screen.
    val condTitlePaintMeasure = TextPaint().apply {
        color = 0xCC000000.toInt(); textSize = condTitleSizePx; isAntiAlias = true; isFakeBoldText = true
    }
    val condBodyPaintMeasure = TextPaint().apply {
        color = 0xB3000000.toInt(); textSize = condBodySizePx; isAntiAlias = true
    }
    // coerceAtLeast(1) keeps the width positive, which StaticLayout requires. At density 2.0 it is
    // 2152 - 48 = 2104px.
    val condMaxWidth = (totalWidthPx - condHPad * 2).coerceAtLeast(1)
    // StaticLayout wraps the text to condMaxWidth, and its height gives the exact body height,
    // which must be known before the bitmap is allocated.
    val condBodyLayout: StaticLayout? = if (hasCondition) {
        StaticLayout.Builder.obtain(data.conditionText, 0, data.conditionText.length, condBodyPaintMeasure, condMaxWidth)
            .setLineSpacing(0f, 1f)
            .setIncludePad(true)
            .build()
    } else null
    // The title is drawn as one line and given 1.3 times its text size, so 15 × 2.0 = 30px text
    // gets 39px.
    val condTitleH = if (hasCondition) (condTitleSizePx * 1.3f).toInt() else 0
    val condBodyH = condBodyLayout?.height ?: 0
    // Example at density 2.0 with a body that wraps to, say, 70px: 20 + 39 + 8 + 70 + 20 = 157px
    // above the header.
    val condBlockH = if (hasCondition) condTopPad + condTitleH + condTitleGap + condBodyH + condBottomPad else 0

    // With no condition, 100 rows and a total row at density 2.0, the height is 58 + 54 × 100 + 1
    // + 54 = 5513px. An ARGB_8888 bitmap of 2152 × 5513 then takes about 47 MB, and this grows
    // linearly with the row count.
    val totalH = condBlockH + headerH + rowH * data.rows.size + totalDividerH + totalRowH
    val bitmap = Bitmap.createBitmap(totalWidthPx, totalH, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // A new ARGB_8888 bitmap starts transparent, and nothing else paints the condition area, so
    // white is filled first.
    canvas.drawColor(AndroidColor.WHITE)

    // ─── 조회 조건 그리기 ───
    if (hasCondition) {
        var ty = condTopPad.toFloat()
        // drawText positions by baseline, so adding the text size to the top pad places the
        // title's glyphs below condTopPad.
        canvas.drawText("🔍 조회 조건", condHPad.toFloat(), ty + condTitleSizePx, condTitlePaintMeasure)
        ty += condTitleH.toFloat() + condTitleGap.toFloat()

        canvas.save()
        // StaticLayout draws from its own origin, so the canvas is shifted to the body's position
        // and restored right after. Later drawing then keeps absolute coordinates.
        canvas.translate(condHPad.toFloat(), ty)
        // The !! holds because condBodyLayout is built exactly when hasCondition is true.
        condBodyLayout!!.draw(canvas)
        canvas.restore()
    }

    // ─── Paint 준비 ───
    val headerBgPaint = Paint().apply { color = 0xFF4A90D9.toInt(); style = Paint.Style.FILL }
    // One header paint and one cell paint are reused for every cell. Their textAlign, color and
    // bold flag are overwritten along the way, so each draw must set every one of these it depends
    // on.
    val headerTxtPaint = Paint().apply { color = AndroidColor.WHITE; textSize = fontSizePx; isAntiAlias = true; isFakeBoldText = true }
    val cellTxtPaint = Paint().apply { color = AndroidColor.BLACK; textSize = fontSizePx; isAntiAlias = true }
    val rowBgPaint = Paint().apply { style = Paint.Style.FILL }
    // The divider widths scale with density, so at 2.0 the row divider is 1px and the total
    // divider 2px.
    val dividerPaint = Paint().apply { color = 0x26000000.toInt(); strokeWidth = 0.5f * density }
    val totalDividerPaint = Paint().apply { color = 0x4D000000.toInt(); strokeWidth = 1f * density }

    // The metrics come from the cell paint, and the header paint has the same text size, so one
    // baseline formula serves both. Ascent is negative: for a 54px row at top 58 with ascent -24
    // and descent 6, the baseline is 58 + 27 + 9 = 94.
    val fm = cellTxtPaint.fontMetrics
    // 셀별 baseline — 셀 높이 안에서 텍스트가 세로 중앙에 오도록 계산
    val textBaseline = { cellTop: Int, cellH: Int ->
        cellTop + cellH / 2f - (fm.ascent + fm.descent) / 2f
    }

    // y is the running top edge and cx the running left edge, both in pixels. They advance after
    // each block or cell, so the order is fixed: condition, header, rows, total.
    var y = condBlockH
    // 헤더 그리기
    canvas.drawRect(0f, y.toFloat(), totalWidthPx.toFloat(), (y + headerH).toFloat(), headerBgPaint)
    var cx = 0
    cols.forEachIndexed { i, col ->
        val w = colPx[i]
        // Headers are always centered, whatever their column's dataAlign.
        headerTxtPaint.textAlign = Paint.Align.CENTER
        val tx = (cx + w / 2).toFloat()
        val ty = textBaseline(y, headerH)
        canvas.save()
        // Clipping to the cell stops text wider than its column from painting over its neighbours.
        // Unlike on screen there is no ellipsis; the text is simply cut at the edge.
        canvas.clipRect(cx.toFloat(), y.toFloat(), (cx + w).toFloat(), (y + headerH).toFloat())
        canvas.drawText(col.header, tx, ty, headerTxtPaint)
        canvas.restore()
        cx += w
    }
    y += headerH

    // 데이터 행 그리기
    data.rows.forEachIndexed { idx, row ->
        val isReserved = row.reservation.isNotBlank() && row.reservation != "미예약"
        val isApproved = row.aprvDt.isNotBlank()
        val isDefect = row.defect.trim().isNotBlank()
        // The highlight rules match the screen, and rows that are neither defective nor reserved
        // get solid white.
        rowBgPaint.color = when {
            isDefect -> 0xFFFFEBEE.toInt()
            isReserved -> 0xFFE8F5E9.toInt()
            else -> AndroidColor.WHITE
        }
        canvas.drawRect(0f, y.toFloat(), totalWidthPx.toFloat(), (y + rowH).toFloat(), rowBgPaint)

        // cx restarts at the left edge for every row, so each row reuses the column positions
        // computed from colPx.
        cx = 0
        cols.forEachIndexed { i, col ->
            val w = colPx[i]
            val text = col.extract(row)
            // 예약 컬럼(7)은 승인(aprvDt 존재)된 경우 빨간색 텍스트
            cellTxtPaint.color = if (i == 7 && isApproved) 0xFFD32F2F.toInt() else AndroidColor.BLACK
            cellTxtPaint.textAlign = col.dataAlign
            // LEFT and RIGHT anchors sit cellHPad inside the cell edge. CENTER uses the integer
            // midpoint, so cx 0 and w 200 give x 100.
            val tx = when (col.dataAlign) {
                Paint.Align.LEFT -> cx + cellHPad
                Paint.Align.CENTER -> (cx + w / 2).toFloat()
                Paint.Align.RIGHT -> cx + w - cellHPad
            }
            val ty = textBaseline(y, rowH)
            canvas.save()
            canvas.clipRect(cx.toFloat(), y.toFloat(), (cx + w).toFloat(), (y + rowH).toFloat())
            canvas.drawText(text, tx, ty, cellTxtPaint)
            canvas.restore()
            cx += w
        }
        // 행 사이 구분선 (마지막 행 제외)
        if (idx < data.rows.lastIndex) {
            // The divider is drawn on the boundary without taking any height, so rowH alone sets
            // the row pitch.
            canvas.drawLine(0f, (y + rowH).toFloat(), totalWidthPx.toFloat(), (y + rowH).toFloat(), dividerPaint)
        }
        y += rowH
    }

    // 합계 행
    if (data.totalCount.isNotBlank()) {
        // The heavier divider is drawn at the current y, and then 1px is skipped, which matches
        // totalDividerH in the height sum.
        canvas.drawLine(0f, y.toFloat(), totalWidthPx.toFloat(), y.toFloat(), totalDividerPaint)
        y += totalDividerH
        // rowBgPaint is reused with a light grey for the total row, where the screen uses the
        // theme surface color.
        rowBgPaint.color = 0xFFF5F5F5.toInt()
        canvas.drawRect(0f, y.toFloat(), totalWidthPx.toFloat(), (y + totalRowH).toFloat(), rowBgPaint)
        cx = 0
        // 합계 라벨은 지정된 셀에만 그림
        val labels: List<Triple<String, Int, Paint.Align>> = listOf(
            Triple("", 100, Paint.Align.CENTER),    // 고객사
            Triple("합계", 36 + 90 + 125, Paint.Align.CENTER), // 품목~사이즈
            Triple(data.totalQuantity, 36, Paint.Align.RIGHT),
            Triple(data.totalWeight, 52, Paint.Align.RIGHT),
            Triple("", 100, Paint.Align.CENTER),
        )
        // Label widths repeat the on-screen total row and are converted with the same formula as
        // colPx. cx advances even past blank labels, so totalQuantity still starts 351dp from the
        // left, under 수량.
        labels.forEachIndexed { i, (txt, wDp, align) ->
            val w = (wDp * density * fontScale.coerceAtLeast(1f)).toInt()
            // Blank labels draw nothing, so only the grey background shows in those cells.
            if (txt.isNotEmpty()) {
                cellTxtPaint.textAlign = align
                // Bold is switched on only for this draw and off again afterwards, because
                // cellTxtPaint is shared.
                cellTxtPaint.isFakeBoldText = true
                // Indices 2 and 3 are totalQuantity and totalWeight, drawn in the header blue
                // where the screen uses the theme primary.
                cellTxtPaint.color = when (i) { 2, 3 -> 0xFF4A90D9.toInt(); else -> AndroidColor.BLACK }
                val tx = when (align) {
                    Paint.Align.LEFT -> cx + cellHPad
                    Paint.Align.CENTER -> (cx + w / 2).toFloat()
                    Paint.Align.RIGHT -> cx + w - cellHPad
                }
                val ty = textBaseline(y, totalRowH)
                canvas.save()
                canvas.clipRect(cx.toFloat(), y.toFloat(), (cx + w).toFloat(), (y + totalRowH).toFloat())
                canvas.drawText(txt, tx, ty, cellTxtPaint)
                canvas.restore()
                cellTxtPaint.isFakeBoldText = false
            }
            cx += w
        }
    }

    return bitmap
}

// ─── 공유 ───
internal fun shareFullTable(context: Context, data: StockTableData, density: Float, fontScale: Float, onError: (Throwable) -> Unit) {
    // Everything from rendering to starting the chooser sits in one try. Catching Throwable also
    // routes Errors, such as a failed bitmap allocation, to onError.
    try {
        val bmp = renderFullTableBitmap(data, density, fontScale)
        // FileProvider.getUriForFile accepts only files under a path configured for the provider
        // with this authority, and throws IllegalArgumentException otherwise.
        val dir = File(context.cacheDir, "shared_images")
        if (!dir.exists()) dir.mkdirs()
        // The millisecond timestamp gives each share a new file name, and earlier files are not
        // removed here.
        val file = File(dir, "stock_table_${System.currentTimeMillis()}.png")
        // use closes the stream even if compress throws. PNG is lossless, so the quality value of
        // 100 has no effect.
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the receiving app open the content URI without its own storage
            // permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // NEW_TASK is added because the context is not necessarily an Activity. Wrapping the
        // intent in a chooser makes the user pick a target each time.
        context.startActivity(Intent.createChooser(send, "재고 표 공유").apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    } catch (t: Throwable) {
        onError(t)
    }
}

// ─── 저장 (MediaStore + Toast + 즉시 미리보기) ───
internal fun saveFullTable(context: Context, data: StockTableData, density: Float, fontScale: Float, onError: (Throwable) -> Unit) {
    try {
        val bmp = renderFullTableBitmap(data, density, fontScale)
        val fileName = "stock_table_${System.currentTimeMillis()}.png"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // From Android 10 (API 29) on, the image goes to Pictures/StockTable and is marked
            // pending while it is written. Older versions set neither column and use MediaStore's
            // default location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/StockTable")
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val resolver = context.contentResolver
        // insert returns null on failure, and that is turned into an exception so it reaches the
        // shared catch.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw Exception("MediaStore에 파일을 만들 수 없습니다")
        // The elvis applies only when openOutputStream returns null. Otherwise use returns Unit,
        // so a successful write does not throw.
        resolver.openOutputStream(uri)?.use { stream ->
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                throw Exception("PNG 인코딩 실패")
            }
        } ?: throw Exception("OutputStream을 열 수 없습니다")
        // Clearing IS_PENDING publishes the finished image. values is cleared first so the update
        // changes only that column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
        }
        // toast + 즉시 미리보기
        Toast.makeText(context, "저장 완료. 이미지를 엽니다…", Toast.LENGTH_SHORT).show()
        // The view intent reuses the MediaStore URI. The read grant and NEW_TASK serve the same
        // purposes as in shareFullTable.
        val view = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "image/png")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // A missing viewer is handled in its own try, so an image that was already saved is not
        // reported as a save failure.
        try {
            context.startActivity(view)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, "이미지를 열 수 있는 앱이 없습니다", Toast.LENGTH_SHORT).show()
        }
    } catch (t: Throwable) {
        // onError runs before the failure Toast. Since the dialog passes printStackTrace, this
        // Toast is the only message the user sees.
        onError(t)
        Toast.makeText(context, "저장 실패: ${t.message}", Toast.LENGTH_SHORT).show()
    }
}
