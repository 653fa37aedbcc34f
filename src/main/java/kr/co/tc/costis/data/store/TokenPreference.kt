/*
 * Stores an access and refresh token pair in a Preferences DataStore and exposes each as a Flow of
 * nullable strings. The suspend getters take the first emission as the current value. saveTokens
 * writes both keys in one edit, then rereads them to log only their lengths and whether each is
 * non-blank; clear removes both.
 */
package kr.co.tc.costis.data.store

import android.content.Context
import android.util.Log

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Declared at top level so every TokenPreference shares one DataStore for this file name.
 */
val Context.tokenDataStore: DataStore<Preferences> by preferencesDataStore(name = "token_prefs")

class TokenPreference(context: Context) {

    private val dataStore = context.tokenDataStore

    private object Keys {
        val ACCESS_TOKEN  = stringPreferencesKey("access_token")
        val REFRESH_TOKEN = stringPreferencesKey("refresh_token")
    }

    // Emits null while the key is absent, for example after clear().
    val accessToken:  Flow<String?> = dataStore.data.map { it[Keys.ACCESS_TOKEN] }
    val refreshToken: Flow<String?> = dataStore.data.map { it[Keys.REFRESH_TOKEN] }

    // 💡 Flow의 현재 값을 간편하게 가져오는 suspend 함수 (first() 호출은 항상 함수 안에서)
    suspend fun getAccessToken(): String? = accessToken.first()
    suspend fun getRefreshToken(): String? = refreshToken.first()

    suspend fun saveTokens(accessToken: String, refreshToken: String) {
        // Both keys change in a single edit transaction, so readers never observe only one token
        // updated.
        dataStore.edit {
            it[Keys.ACCESS_TOKEN] = accessToken
            it[Keys.REFRESH_TOKEN] = refreshToken
        }
        // 🔍 저장 직후 검증 로그
        val savedAccessToken = getAccessToken()
        val savedRefreshToken = getRefreshToken()

        Log.d("🗄️ TokenPref", "========== DataStore 저장 검증 ==========")
        Log.d("🗄️ TokenPref", "저장된 A/T: ${maskToken(savedAccessToken)}")
        Log.d("🗄️ TokenPref", "저장된 R/T: ${maskToken(savedRefreshToken)}")
        Log.d("🗄️ TokenPref", "A/T 저장 성공: ${!savedAccessToken.isNullOrBlank()}")
        Log.d("🗄️ TokenPref", "R/T 저장 성공: ${!savedRefreshToken.isNullOrBlank()}")
        Log.d("🗄️ TokenPref", "=========================================")
    }

    // 토큰 원문 대신 길이만 로그에 남김
    private fun maskToken(token: String?): String =
        if (token == null) "null" else "***(${token.length})"

    suspend fun clear() {
        dataStore.edit {
            it.remove(Keys.ACCESS_TOKEN)
            it.remove(Keys.REFRESH_TOKEN)
        }
    }
}
