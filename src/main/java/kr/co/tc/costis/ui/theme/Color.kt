/*
 * Builds the app's Material 3 light and dark color schemes from opaque ARGB hex values; BaseTheme
 * uses the light one.
 */
package kr.co.tc.costis.ui.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Roles not named here, such as error and surfaceVariant, keep the lightColorScheme defaults.
 */
val LightColorScheme = lightColorScheme(
    primary              = Color(0xFF0B7CA2),
    onPrimary            = Color.White,

    secondary            = Color(0xFF332B28),
    onSecondary          = Color(0xFF1647FA),

    tertiary             = Color(0xFFFF4546),

    background           = Color.White,
    onBackground         = Color(0xFF1C1C1E),

    surface              = Color(0xFFF5F5F5),
    onSurface            = Color(0xFF1C1C1E),

    outline              = Color(0xFFEAEAEA)
)

/**
 * Sets no outline, so that role keeps the darkColorScheme default; tertiary repeats the secondary
 * color.
 */
val DarkColorScheme = darkColorScheme(
    primary              = Color(0xFFBB86FC),
    onPrimary            = Color.Black,

    secondary            = Color(0xFF03DAC5),
    onSecondary          = Color.Black,

    tertiary             = Color(0xFF03DAC5),

    background           = Color(0xFF121212),
    onBackground         = Color.White,

    surface              = Color(0xFF121212),
    onSurface            = Color.White
)
