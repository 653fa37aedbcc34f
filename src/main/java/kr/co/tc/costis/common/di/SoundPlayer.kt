package kr.co.tc.costis.common.di

import android.content.Context
import android.media.MediaPlayer
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kr.co.tc.costis.R

/**
 * 사운드 재생 유틸리티
 * 결과 피드백용 효과음 재생
 */
@Singleton
class SoundPlayer @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Created lazily on first use, so the sound resource is loaded on the first playSuccess call
     * rather than at injection.
     */
    private val successPlayer: MediaPlayer by lazy {
        MediaPlayer.create(context, R.raw.success)
    }

    /**
     * 성공 사운드 재생
     */
    fun playSuccess() {
        successPlayer.start()
    }

    /**
     * 에러 사운드 재생 (현재는 아무 동작도 하지 않음)
     */
    fun playError() {
        // no-op
    }

    /**
     * 리소스 해제
     */
    fun release() {
        // After release, this app-wide singleton's player cannot be started again. Touching the
        // lazy property here also creates it if it was never played.
        successPlayer.release()
    }
}
