package kr.co.tc.costis

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import dagger.hilt.android.AndroidEntryPoint

/**
 * 앱의 메인 액티비티
 * 
 * Costis 앱의 진입점으로 Compose 기반 UI를 호스팅합니다.
 * 상태바 및 네비게이션바 설정, Edge-to-Edge 지원 등 시스템 UI 설정을 담당합니다.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * 액티비티 생성 시 초기화
     * 
     * @param savedInstanceState 이전 상태 복원을 위한 번들
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // enableEdgeToEdge applies its own bar colors and icon appearance, so the custom bar
        // settings must run after it or they are overwritten.
        setupEdgeToEdge()
        setupStatusBarAndNavigationBar()

        setContent {
            AppEntry()
        }
    }

    /**
     * Edge-to-Edge 디스플레이 설정
     */
    private fun setupEdgeToEdge() {
        enableEdgeToEdge()
    }

    /**
     * 상태바 및 네비게이션바 설정
     */
    @Suppress("DEPRECATION")
    private fun setupStatusBarAndNavigationBar() {
        // 네비게이션바 색상을 검정으로 설정하고 상태바 아이콘은 밝은 배경용으로 표시
        window.navigationBarColor = Color.BLACK
        
        // WindowInsetsController exists only from API 30 (R); older versions fall back to the
        // deprecated systemUiVisibility flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Passing the flag as both value and mask changes only the light-status-bar bit. If
            // insetsController is null, nothing is applied.
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // OR keeps the visibility flags already set and only adds the light status bar flag.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 액티비티 종료 처리
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
