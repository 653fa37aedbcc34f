package kr.co.tc.costis

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt 의존성 주입을 위한 Application 클래스
 * 
 * 앱 프로세스 시작 시 Hilt 컨테이너를 초기화하고
 * 의존성 주입 그래프를 생성합니다.
 */
@HiltAndroidApp(Application::class)
class MainApplication : Hilt_MainApplication()
