package kr.co.tc.costis.common.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kr.co.tc.costis.data.store.ChatPreference
import kr.co.tc.costis.data.store.InputPreference
import kr.co.tc.costis.data.store.SessionManager
import kr.co.tc.costis.data.store.TokenPreference
import kr.co.tc.costis.data.store.UserPreference

/**
 * 데이터 저장 관련 Hilt 모듈
 * 
 * 토큰, 사용자 정보 등 로컬 저장소 관련 인스턴스를 제공합니다.
 */
@Module
@InstallIn(SingletonComponent::class)
object StoreModule {
    
    /**
     * TokenPreference 제공
     * 
     * 토큰을 저장/관리합니다.
     * 
     * @param context Application context
     */
    @Provides
    @Singleton
    fun provideTokenPreference(
        @ApplicationContext context: Context
    ): TokenPreference {
        // The application context is used so these singletons never hold an Activity.
        return TokenPreference(context)
    }
    
    /**
     * UserPreference 제공
     * 
     * 사용자 정보를 저장/관리합니다.
     * 
     * @param context Application context
     */
    @Provides
    @Singleton
    fun provideUserPreference(
        @ApplicationContext context: Context
    ): UserPreference {
        return UserPreference(context)
    }
    
    /**
     * InputPreference 제공
     * 
     * 사용자 입력값을 저장/관리합니다.
     * 
     * @param context Application context
     */
    @Provides
    @Singleton
    fun provideInputPreference(
        @ApplicationContext context: Context
    ): InputPreference {
        return InputPreference(context)
    }
    
    /**
     * ChatPreference 제공
     * 
     * 챗 관련 데이터를 저장/관리합니다.
     * 
     * @param context Application context
     */
    @Provides
    @Singleton
    fun provideChatPreference(
        @ApplicationContext context: Context
    ): ChatPreference {
        return ChatPreference(context)
    }
    
    /**
     * SessionManager 제공
     * 
     * JWT 토큰 및 사용자 정보 통합 관리
     * 
     * @param tokenPreference JWT 토큰 저장소
     * @param userPreference 사용자 정보 저장소
     * @param inputPreference 사용자 입력값 저장소
     */
    @Provides
    @Singleton
    fun provideSessionManager(
        tokenPreference: TokenPreference,
        userPreference: UserPreference,
        inputPreference: InputPreference
    ): SessionManager {
        // SessionManager receives the same singleton preference instances that are injected
        // elsewhere. Writes through it and through a direct TokenPreference are made on the same
        // object. ChatPreference is not part of the session.
        return SessionManager(
            tokenPreference,
            userPreference,
            inputPreference
        )
    }
}
