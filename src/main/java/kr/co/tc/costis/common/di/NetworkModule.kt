package kr.co.tc.costis.common.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Qualifier
import javax.inject.Singleton
import kr.co.tc.costis.BuildConfig
import kr.co.tc.costis.common.auth.AuthInterceptor
import kr.co.tc.costis.data.api.AuthApiService
import kr.co.tc.costis.data.api.ChatApiService
import kr.co.tc.costis.data.api.CommonApiService
import kr.co.tc.costis.data.api.MarketTipApiService
import kr.co.tc.costis.data.api.StockApiService
import kr.co.tc.costis.data.api.SttApiService
import kr.co.tc.costis.data.store.SessionManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 네트워크 관련 Hilt 모듈
 *
 * Retrofit, OkHttp, Gson 등 네트워크 관련 인스턴스를 제공합니다.
 * JWT 토큰 인증을 위해 SessionManager를 통해 토큰을 관리합니다.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    // API 서버 주소 (Retrofit baseUrl은 / 로 끝나야 함)
    const val AUTH_API_URL = "https://auth.service.example/v3/employee/"
    /**
     * Relative endpoint paths resolve under /app-a/. A path starting with '/' resolves against the
     * host root and drops that segment.
     */
    val APP_API_URL = "https://app.service.example/app-a/"

    /**
     * AuthInterceptor 제공
     *
     * @param sessionManager JWT 토큰 관리
     */
    @Provides
    @Singleton
    fun provideAuthInterceptor(
        sessionManager: SessionManager
    ): AuthInterceptor {
        // The interceptor reads tokens through the singleton SessionManager, so every request sees
        // the latest stored token.
        return AuthInterceptor(sessionManager)
    }

    /**
     * OkHttpClient 제공 (JWT 토큰 인증 지원)
     *
     * @param authInterceptor JWT 토큰 자동 주입 Interceptor
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor
    ): OkHttpClient {
        // BODY logs full request and response bodies, including headers, in debug builds only.
        // Release builds log nothing.
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = if (BuildConfig.DEBUG) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }

        // Logging is added before auth, so it sees the request before authInterceptor changes it.
        // Headers added there do not appear in the log. Each timeout is 60 seconds and applies
        // separately to connect, read and write.
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            // The SSE stream skips the log, whose body read would hold its events until it ends.
            .addInterceptor { chain ->
                if (chain.request().url.encodedPath.endsWith("/stream")) chain.proceed(chain.request())
                else loggingInterceptor.intercept(chain)
            }
            .addInterceptor(authInterceptor)
            .build()
    }

    /**
     * Gson 제공
     * 
     * lenient 모드: 엄격하지 않은 JSON 파싱 허용
     */
    @Provides
    @Singleton
    fun provideGson(): Gson {
        // Lenient parsing accepts input strict JSON rejects, such as unquoted names or
        // single-quoted strings. It applies to every response converted by both Retrofits.
        return GsonBuilder()
            .setLenient()
            .create()
    }

    // ─── Auth 서버용 Retrofit ───

    /**
     * Auth API 서버용 Retrofit 인스턴스
     */
    @Provides
    @Singleton
    @AuthRetrofit
    fun provideAuthRetrofit(
        okHttpClient: OkHttpClient,
        gson: Gson
    ): Retrofit {
        // Both Retrofits share one OkHttpClient, so calls to the auth server also pass through
        // authInterceptor.
        return Retrofit.Builder()
            .baseUrl(serverUrl(AUTH_API_URL))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    // ─── App API 서버용 Retrofit ───

    /**
     * App API 서버용 Retrofit 인스턴스 (비즈니스 API)
     */
    @Provides
    @Singleton
    @AppRetrofit
    fun provideAppRetrofit(
        okHttpClient: OkHttpClient,
        gson: Gson
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(serverUrl(APP_API_URL))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    // ─── API Service 제공 (각 Service별 Retrofit 매핑) ───

    /**
     * AuthApiService 제공
     * 사용 Retrofit: AuthRetrofit
     */
    @Provides
    @Singleton
    fun provideAuthApiService(
        @AuthRetrofit retrofit: Retrofit
    ): AuthApiService {
        // The qualifier alone decides the base URL. Changing it sends this service's requests to
        // the other server.
        return retrofit.create(AuthApiService::class.java)
    }

    /**
     * CommonApiService 제공
     * 사용 Retrofit: AppRetrofit
     */
    @Provides
    @Singleton
    fun provideCommonApiService(
        @AppRetrofit retrofit: Retrofit
    ): CommonApiService {
        // This and the services below all use AppRetrofit and therefore APP_API_URL.
        return retrofit.create(CommonApiService::class.java)
    }

    /**
     * StockApiService 제공
     * 사용 Retrofit: AppRetrofit
     */
    @Provides
    @Singleton
    fun provideStockApiService(
        @AppRetrofit retrofit: Retrofit
    ): StockApiService {
        return retrofit.create(StockApiService::class.java)
    }

    /**
     * ChatApiService 제공
     * 사용 Retrofit: AppRetrofit
     */
    @Provides
    @Singleton
    fun provideChatApiService(
        @AppRetrofit retrofit: Retrofit
    ): ChatApiService {
        return retrofit.create(ChatApiService::class.java)
    }

    /**
     * MarketTipApiService 제공
     * 사용 Retrofit: AppRetrofit
     */
    @Provides
    @Singleton
    fun provideMarketTipApiService(
        @AppRetrofit retrofit: Retrofit
    ): MarketTipApiService {
        return retrofit.create(MarketTipApiService::class.java)
    }

    /**
     * SttApiService 제공 (음성인식 STT)
     * 사용 Retrofit: AppRetrofit
     */
    @Provides
    @Singleton
    fun provideSttApiService(
        @AppRetrofit retrofit: Retrofit
    ): SttApiService {
        return retrofit.create(SttApiService::class.java)
    }

    /**
     * Auth 서버용 Retrofit 식별자
     *
     * 해당 Retrofit으로 생성된 Service: AuthApiService
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class AuthRetrofit

    /**
     * App 서버용 Retrofit 식별자
     *
     * 비즈니스 API에 사용
     * 해당 Retrofit으로 생성된 Service:
     * CommonApiService, StockApiService, ChatApiService,
     * MarketTipApiService, SttApiService
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class AppRetrofit
}
