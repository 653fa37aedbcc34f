/*
 * Registers four speech-related classes with Hilt's application-wide component, each built through
 * its no-argument constructor and kept as one shared instance.
 */
package kr.co.tc.costis.common.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kr.co.tc.costis.data.speech.AudioRecordManager
import kr.co.tc.costis.data.speech.ClovaSpeechService
import kr.co.tc.costis.data.speech.GoogleSpeechService
import kr.co.tc.costis.data.speech.WhisperService

/**
 * 음성 인식 관련 의존성 주입 모듈
 */
@Module
@InstallIn(SingletonComponent::class)
object SpeechModule {

    @Provides
    @Singleton
    fun provideClovaSpeechService(): ClovaSpeechService {
        return ClovaSpeechService()
    }

    @Provides
    @Singleton
    fun provideGoogleSpeechService(): GoogleSpeechService {
        return GoogleSpeechService()
    }

    @Provides
    @Singleton
    fun provideWhisperService(): WhisperService {
        return WhisperService()
    }

    /**
     * Built without the application Context, unlike the StoreModule providers.
     */
    @Provides
    @Singleton
    fun provideAudioRecordManager(): AudioRecordManager {
        return AudioRecordManager()
    }
}
