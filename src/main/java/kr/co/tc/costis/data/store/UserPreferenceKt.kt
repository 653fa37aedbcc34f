@file:JvmName("UserPreferenceKt")

package kr.co.tc.costis.data.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Top-level, so only one DataStore opens the user_prefs file per process.
 */
val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(name = "user_prefs")
