@file:JvmName("InputPreferenceKt")

package kr.co.tc.costis.data.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.inputDataStore: DataStore<Preferences> by preferencesDataStore(name = "input_prefs")
