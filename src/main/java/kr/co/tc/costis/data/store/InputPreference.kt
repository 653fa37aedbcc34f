/*
 * Keeps a remembered username and password in a Preferences DataStore, exposing them as flows for
 * observation and as one-shot suspend reads, and writing or clearing both together in single
 * edits.
 */
package kr.co.tc.costis.data.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate yields one DataStore per process for the "input_prefs" file, so every
 * InputPreference instance shares it.
 */
val Context.inputDataStore: DataStore<Preferences> by preferencesDataStore(name = "input_prefs")

class InputPreference(context: Context) {
    private object Keys {
        val USERNAME = stringPreferencesKey("username")
        val PASSWORD = stringPreferencesKey("password")
    }

    private val dataStore = context.inputDataStore

    // Each flow emits null while its key is absent and re-emits on every store change.
    val username = dataStore.data.map { it[Keys.USERNAME] }
    val password = dataStore.data.map { it[Keys.PASSWORD] }

    // first() takes only the current snapshot.
    suspend fun getUsername(): String? = username.first()
    suspend fun getPassword(): String? = password.first()

    suspend fun saveInput(username: String, password: String) {
        // Blank values, such as "" or "  ", remove the key so later reads yield null instead of a
        // blank string.
        dataStore.edit { prefs ->
            if (username.isBlank()) prefs.remove(Keys.USERNAME) else prefs[Keys.USERNAME] = username
            if (password.isBlank()) prefs.remove(Keys.PASSWORD) else prefs[Keys.PASSWORD] = password
        }
    }

    suspend fun clear() {
        dataStore.edit { prefs ->
            prefs.remove(Keys.USERNAME)
            prefs.remove(Keys.PASSWORD)
        }
    }
}
