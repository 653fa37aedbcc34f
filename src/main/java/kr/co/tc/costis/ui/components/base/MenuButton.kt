/*
 * Draws a tappable menu card: a 170dp-tall white box with rounded corners and a faint gray border
 * that calls onClick when tapped. Inside, an icon is stacked above a medium-weight title and a
 * lighter description, all centered.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** 메뉴 버튼 모서리 반경 */
private val BUTTON_CORNER_RADIUS: Dp = 8.dp

/**
 * 메뉴 버튼 컴포넌트
 * @param text 버튼 텍스트
 * @param onClick 버튼 클릭 시 실행할 동작
 * @param description 버튼 설명
 * @param icon 버튼 아이콘
 * @param modifier 버튼 수정자 (기본값: Modifier)
 */
@Composable
fun MenuButton(
    text: String,
    onClick: () -> Unit,
    description: String,
    icon: Int,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so it can set width or outer spacing. Clickable is
    // applied before the height and padding, so the whole 170dp card, including its 16dp side
    // padding, responds to taps.
    Box(
      modifier = modifier
        .background(Color.White, RoundedCornerShape(BUTTON_CORNER_RADIUS))
        .border(
          width = 1.dp,
          color = Color.Gray.copy(alpha = 0.3f),
          shape = RoundedCornerShape(BUTTON_CORNER_RADIUS)
        )
        .clickable(onClick = onClick)
        .height(170.dp)
        .padding(horizontal = 16.dp),
      contentAlignment = Alignment.Center
    ) {
      // The box centers this column, and the 10dp vertical padding keeps the content off the top
      // and bottom edges.
      Column(
        modifier = Modifier.padding(vertical = 10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        // Passing the Int icon as the model has Coil load it as a resource ID. The padding comes
        // after the 60dp height, so the image gets 50dp of height and scales to fit without
        // cropping. Its content description reads, for example, "Settings icon" when the text is
        // "Settings".
        AsyncImage(
          model = icon,
          contentDescription = "$text icon",
          modifier = Modifier
              .height(60.dp)
              .padding(bottom = 10.dp),
          contentScale = ContentScale.Fit
        )

        // 버튼 텍스트
        Text(
          text,
          color = Color.Black,
          fontWeight = FontWeight.Medium,
          style = MaterialTheme.typography.titleSmall
        )

        // 부가 설명
        Text(
          description,
          modifier = Modifier.padding(top = 5.dp),
          color = Color.DarkGray,
          fontWeight = FontWeight.Light,
          style = MaterialTheme.typography.bodyMedium
        )
      }
    }
  }
