/*
 * Keeps sign-in state in memory and mirrors it into a DataStore reached through
 * context.serverLibStatusDataStore: user id, email, the auto-sign-in flag, device serial, password
 * and its IV. getInstance hands out one shared instance. Its constructor blocks until every stored
 * value is loaded. After that, each property setter changes the in-memory field at once and
 * launches a coroutine on Dispatchers.Default that writes that one field with updateData. The
 * password goes through KeyStoreTool: a value starting with "0x" is encrypted on set, its IV is
 * kept in keystoreEncryptIv, and the getter decrypts with that IV.
 */
package com.valtatix.serverlib.support.datastore

import android.content.Context
import com.valtatix.serverlib.support.tool.KeyStoreTool
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ServerLibStatusDataStore(val context: Context) {

    companion object {
        /**
         * Volatile, so a thread that reads instance without taking the lock still sees a fully
         * built object.
         */
        @Volatile
        private var instance: ServerLibStatusDataStore? = null

        @JvmStatic
        fun getInstance(context: Context): ServerLibStatusDataStore {
            // The unlocked read keeps later calls cheap. The second check inside the lock stops
            // two racing first calls from building two instances, each of which would block while
            // reading the store. Only the context from the first call is kept; later calls ignore
            // their argument.
            return instance ?: synchronized(this) {
                instance ?: ServerLibStatusDataStore(context).also {
                    instance = it
                }
            }
        }
    }

    private val keyStoreTool = KeyStoreTool()

    /**
     * Emits the persisted user id, not the in-memory signedInUserId, so after a set it changes
     * only once the launched save has finished.
     */
    val signedInUserIdFlow: Flow<String> =
        context.serverLibStatusDataStore.data.map { preferences ->
            preferences.signedInUserId
        }

    var isAutoSignIn = false
        set(value) {
            field = value
            // Reads in this process see the new value at once while the store catches up. Each
            // launched write changes only its own field inside updateData, so writes for different
            // properties do not overwrite each other, whatever order they run in.
            CoroutineScope(Dispatchers.Default).launch { saveIsAutoSignIn(value) }
        }

    var encryptedAuthorizedDeviceSerial : String = ""
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch { saveEncryptedAuthorizedDeviceSerial(value) }
        }

    var encryptedSignedInEmail : String = ""
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch { saveEncryptedSignedInEmail(value) }
        }

    var encryptedSignedInUserId : String = ""
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch { saveEncryptedSignedInUserId(value) }
        }

    var encryptedSignedInUserPw = ""
        set(value) {
            if (value.isNotBlank()) {
                // Only a value starting with "0x" is treated as plaintext to encrypt. Any other
                // non-blank value, such as ciphertext loaded in init, is kept as it is and is not
                // saved again.
                if (value.startsWith("0x")) {
                    // The IV comes back as first and the ciphertext as second, as the assignments
                    // below use them.
                    val pairEncrypt = keyStoreTool.encrypt("KEYSTORE_KEY", value)

                    Timber.d("pairEncrypt.first " + pairEncrypt.first)
                    Timber.d("pairEncrypt.second " + pairEncrypt.second)

                    field = pairEncrypt.second
                    // The IV is assigned with the ciphertext, so a read right after this set can
                    // decrypt it.
                    keystoreEncryptIv = pairEncrypt.first
                    // The IV setter has already launched its own save, so the IV and the
                    // ciphertext are persisted by two separate coroutines.
                    CoroutineScope(Dispatchers.Default).launch {
                        saveEncryptedSignedInUserPw(pairEncrypt.second)
                    }
                } else {
                    field = value
                }
            } else {
                // An empty value that replaces a password (sign-out, a new sign-in) also clears the
                // stored ciphertext, so it is not loaded again on the next start. Loading an empty
                // value writes nothing, so it cannot overwrite a sign-in's save.
                if (field.isNotEmpty()) {
                    CoroutineScope(Dispatchers.Default).launch { saveEncryptedSignedInUserPw(value) }
                }
                field = value
            }
        }
        get() {
            // Decrypts the stored value when an IV is available; anything not 66 chars long is treated as empty.
            var returnValue = field

            Timber.d("encryptedSignedInUserPw " + field)
            Timber.d("keystoreEncryptIv output " + keystoreEncryptIv)

            // A field that still starts with "0x" is plaintext and is returned without decrypting.
            // Without an IV, the raw ciphertext is returned as it is, still subject to the length
            // check below.
            if (field.startsWith("0x") == false) {
                if (field.isNotEmpty()) {
                    if (keystoreEncryptIv.isNotEmpty()) {
                        returnValue = keyStoreTool.decrypt("KEYSTORE_KEY", keystoreEncryptIv, field)
                    }
                }
            }

            if (returnValue.length != 66) {
                returnValue = ""
            }

            return returnValue
        }

    var signedInEmail = ""
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch { saveSignedInEmail(value) }
        }

    var signedInUserId = ""
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Default).launch { saveSignedInUserId(value) }
        }

    /**
     * Only the password setter and init assign this. It is persisted like the other fields, so
     * ciphertext saved for the password can still be decrypted after a restart.
     */
    private var keystoreEncryptIv = ""
        set(value) {
            Timber.d("keystoreEncryptIv input " + value)
            field = value
            CoroutineScope(Dispatchers.Default).launch { saveKeystoreEncryptIv(value) }
        }

    /**
     * Blocks the constructing thread until every value has been read once. Each assignment goes
     * through its setter, so all fields except a stored password are written back unchanged.
     */
    init {
        runBlocking {
            keystoreEncryptIv = context.serverLibStatusDataStore.data.map { preferences ->
                preferences.keystoreEncryptIv
            }.first()

            encryptedSignedInUserId = context.serverLibStatusDataStore.data.map { preferences ->
                preferences.encryptedSignedInUserId
            }.first()

            // A stored ciphertext that does not start with "0x" takes the setter's keep-as-is
            // branch. An empty stored value finds the field already empty, so nothing is saved.
            encryptedSignedInUserPw = context.serverLibStatusDataStore.data.map { preferences ->
                preferences.encryptedSignedInUserPw
            }.first()

            encryptedAuthorizedDeviceSerial = context.serverLibStatusDataStore.data.map { preferences ->
                preferences.encryptedAuthorizedDeviceSerial
            }.first()

            // Each read calls first() on the data flow, so it takes the current snapshot and stops
            // collecting.
            isAutoSignIn = context.serverLibStatusDataStore.data.map { preferences ->
                preferences.isAutoSignIn
            }.first()

            signedInUserId = context.serverLibStatusDataStore.data.map { preferences ->
                preferences.signedInUserId
            }.first()

            encryptedSignedInEmail = context.serverLibStatusDataStore.data.map { preferences ->
                preferences.encryptedSignedInEmail
            }.first()

            signedInEmail = context.serverLibStatusDataStore.data.map { preferences ->
                preferences.signedInEmail
            }.first()
        }
    }

    /**
     * Each save rebuilds from the current stored message and sets one field, leaving every other
     * stored field as it is.
     */
    private suspend fun saveIsAutoSignIn(value: Boolean){
        context.serverLibStatusDataStore.updateData {
                currentSettings -> currentSettings.toBuilder().setIsAutoSignIn(value).build()
        }
    }

    private suspend fun saveEncryptedAuthorizedDeviceSerial(value: String){
        context.serverLibStatusDataStore.updateData {
                currentSettings -> currentSettings.toBuilder().setEncryptedAuthorizedDeviceSerial(value).build()
        }
    }

    private suspend fun saveEncryptedSignedInEmail(value: String){
        context.serverLibStatusDataStore.updateData {
                currentSettings -> currentSettings.toBuilder().setEncryptedSignedInEmail(value).build()
        }
    }

    private suspend fun saveEncryptedSignedInUserId(value: String){
        context.serverLibStatusDataStore.updateData {
                currentSettings -> currentSettings.toBuilder().setEncryptedSignedInUserId(value).build()
        }
    }

    /**
     * Called with an empty string when the password is cleared. That removes the stored ciphertext
     * but leaves the stored IV in place.
     */
    private suspend fun saveEncryptedSignedInUserPw(value: String){
        context.serverLibStatusDataStore.updateData {
                currentSettings -> currentSettings.toBuilder().setEncryptedSignedInUserPw(value).build()
        }
    }

    private suspend fun saveKeystoreEncryptIv(value: String){
        context.serverLibStatusDataStore.updateData {
                currentSettings -> currentSettings.toBuilder().setKeystoreEncryptIv(value).build()
        }
    }

    private suspend fun saveSignedInEmail(value: String){
        context.serverLibStatusDataStore.updateData {
                currentSettings -> currentSettings.toBuilder().setSignedInEmail(value).build()
        }
    }

    private suspend fun saveSignedInUserId(value: String){
        context.serverLibStatusDataStore.updateData {
                currentSettings -> currentSettings.toBuilder().setSignedInUserId(value).build()
        }
    }
}
