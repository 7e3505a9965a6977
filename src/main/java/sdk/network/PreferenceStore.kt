package sdk.network

import android.content.SharedPreferences

/** Where the SDK keeps its settings: its database's key-value table and its shared preferences. */
internal class PreferenceStore(val database: DatabaseHelper, val sharedPreferences: SharedPreferences)
