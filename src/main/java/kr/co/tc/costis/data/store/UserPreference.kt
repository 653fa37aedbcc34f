/*
 * Keeps the signed-in user's id and company code in a Preferences DataStore and exposes them as
 * flows or one-shot reads. saveUser writes both keys in one edit, and clear removes both, after
 * which the flows emit null.
 */
package kr.co.tc.costis.data.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The top-level delegate gives every UserPreference instance the same store backed by
 * "user_prefs".
 */
val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(name = "user_prefs")

class UserPreference(context: Context) {


    internal object Keys {
        val USER_ID = stringPreferencesKey("user_id")
        val COMPANY_CODE = stringPreferencesKey("company_code")
    }

    private val dataStore: DataStore<Preferences> = context.userDataStore

    // Each flow re-emits on any change to the store and yields null until its key is saved.
    val userId: Flow<String?> = dataStore.data.map { it [Keys.USER_ID] }
    val companyCode: Flow<String?> = dataStore.data.map { it [Keys.COMPANY_CODE] }

    // first() suspends for the current value only, not later updates.
    suspend fun getUserId(): String?{
        return userId.first()
    }
    suspend fun getCompanyCode(): String?{
        return companyCode.first()
    }

    // workspaceCode is accepted but not persisted
    suspend fun saveUser(userId: String, companyCode: String, workspaceCode: String){
        // Both writes commit in one transaction, so readers never see one key without the other.
        dataStore.edit { pref ->
            pref[Keys.USER_ID] = userId
            pref[Keys.COMPANY_CODE] = companyCode
        }
    }

    suspend fun clear(){

        dataStore.edit { pref ->
            pref.remove(Keys.USER_ID)
            pref.remove(Keys.COMPANY_CODE)
        }

    }


}
