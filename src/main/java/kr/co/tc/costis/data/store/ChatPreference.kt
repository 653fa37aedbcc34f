/*
 * Keeps one chat room id in a Preferences DataStore file named chat_prefs and exposes it as a Flow
 * that emits again after each save or clear, giving null when no id is stored.
 */
package kr.co.tc.costis.data.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Declared at top level so every ChatPreference shares one DataStore instance for this file.
 */
val Context.chatDataStore: DataStore<Preferences> by preferencesDataStore(name = "chat_prefs")

class ChatPreference(context: Context) {

    private val dataStore: DataStore<Preferences> = context.chatDataStore

    val stockRoomId: Flow<String?> = dataStore.data.map { prefs ->
        prefs[Keys.STOCK_ROOM_ID]
    }

    suspend fun saveStockRoomId(roomId: String) {
        dataStore.edit { prefs ->
            prefs[Keys.STOCK_ROOM_ID] = roomId
        }
    }

    // Removes only the room id key, so stockRoomId then emits null.
    suspend fun clear() {
        dataStore.edit { prefs ->
            prefs.remove(Keys.STOCK_ROOM_ID)
        }
    }

    private object Keys {
        val STOCK_ROOM_ID = stringPreferencesKey("stock_room_id")
    }
}
