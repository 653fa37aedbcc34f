@file:JvmName("ChatPreferenceKt")

package kr.co.tc.costis.data.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Kept top-level so only one DataStore opens the chat_prefs file.
 */
val Context.chatDataStore: DataStore<Preferences> by preferencesDataStore(name = "chat_prefs")
