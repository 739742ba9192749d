/*
 * Exercises GBServerRepository's network jobs end to end against a local StandInServer. The jobs
 * are sign-in and auto sign-in, app version, region search, course auto-update, product
 * authorization, stored-password handling, parse errors and network retries. Before each test a
 * key store and an online network state are installed, and ServerAddress.base is pointed at the
 * server; tearDown resets both. Every repository gets the same callback, which turns each answer
 * into a short string in answers. nextAnswer pumps the main looper until an answer arrives and
 * removes it in arrival order. Some tests then read the persisted serverLibStatusDataStore flow to
 * check what was written.
 */
package com.valtatix.serverlib

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.Looper
import com.android.volley.ParseError
import com.android.volley.VolleyError
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Tasks
import com.valtatix.serverlib.source.response.gbsmart.CCElement
import com.valtatix.serverlib.source.response.volley.GBSmartRequest
import com.valtatix.serverlib.source.response.volley.OneCaddieRequest
import com.valtatix.serverlib.support.datastore.ServerLibStatusDataStore
import com.valtatix.serverlib.support.datastore.serverLibStatusDataStore
import com.valtatix.serverlib.support.network.ServerAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInKeyStore
import standin.StandInNetwork
import standin.StandInServer
import java.lang.reflect.Proxy
import java.util.Collections

/** The GB Smart server jobs through GBServerRepository, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GBServerRepositoryTest {
    private lateinit var context: Context
    /**
     * Answers are added on delivery and read by the test thread, so the list is synchronized.
     * nextAnswer takes entries from the front, keeping them in arrival order.
     */
    private val answers: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val callback = object : GBServerRepository.Callback {
        override fun onResponseLoginResult(resultCode: Int, isSuccess: Boolean, extra: Int, email: String) {
            // The email is left out so the expected strings are just code, success flag and the
            // extra count.
            answers.add("login $resultCode $isSuccess $extra")
        }
        override fun onResponseLatestAppVersion(version: String?) { answers.add("version $version") }
        override fun onResponseProductAuth(resultCode: Int, message: String) { answers.add("auth $resultCode") }
        override fun onResponseRegionCcs(ccs: List<CCElement>) { answers.add("ccs " + ccs.joinToString { it.name }) }
        override fun onResponseAutoUpdatedCcs(ccs: List<CCElement>) { answers.add("auto-updated " + ccs.joinToString { it.name }) }
        override fun onConnectionRefused() { answers.add("refused") }
        override fun onErrorResponse(ecode: String?) { answers.add("error $ecode") }
    }

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Installed in setUp, before any repository or data store built by a test can use it.
        StandInKeyStore.install()
        StandInNetwork.online(context)
        // Every request goes to whatever ServerAddress.base holds; tearDown sets it back to null.
        ServerAddress.base = StandInServer.start()
    }

    @After
    fun tearDown() {
        StandInServer.stop()
        ServerAddress.base = null
    }

    /**
     * newInstance builds the repository from the context alone, and the shared callback is
     * attached before any request is made.
     */
    private fun repository() = GBServerRepository_Factory.newInstance(context).also { it.callbacks.add(callback) }

    /** Runs the main looper, where Volley delivers, until the next answer arrives. */
    private fun nextAnswer(seconds: Int = 10): String {
        val end = System.currentTimeMillis() + seconds * 1000L
        // Polls in 20 ms steps, idling the looper each round. If nothing arrives within the given
        // seconds, the assertion below fails.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse("no answer within $seconds s", answers.isEmpty())
        return answers.removeAt(0)
    }

    private fun signIn(repository: GBServerRepository, password: String, auto: Boolean): String {
        repository.requestUserAuth("golfer", password, auto, "2.1.4")
        return nextAnswer()
    }

    @Test
    fun signInStoresTheSignedInUser() {
        val repository = repository()
        assertEquals("login 10 true 0", signIn(repository, "green123", true))
        assertEquals("golfer", repository.signedInUserId)
        assertTrue(repository.isExistAutoSignInInfo())
        runBlocking {
            // The sign-in also persists the user id and the auto flag. The flow is awaited because
            // that write lands in the background.
            withTimeout(5000) { context.serverLibStatusDataStore.data.first { it.signedInUserId == "golfer" && it.isAutoSignIn } }
        }
    }

    @Test
    fun wrongPasswordGivesItsCodeWithTheFailCountAndUnknownUserItsOwn() {
        val repository = repository()
        // Two wrong passwords in a row both give code 22, while the third field counts the
        // failures, 1 then 2. No user is signed in, so the id stays empty.
        assertEquals("login 22 false 1", signIn(repository, "red456", false))
        assertEquals("login 22 false 2", signIn(repository, "red456", false))
        assertEquals("", repository.signedInUserId)
        repository.requestUserAuth("nobody", "green123", false, "2.1.4")
        // An unknown user gets its own code, 21, and no failure count.
        assertEquals("login 21 false 0", nextAnswer())
    }

    @Test
    fun latestAppVersionArrives() {
        StandInServer.setLatestVersion("2.2.0")
        repository().requestLatestAppVersionInfo()
        assertEquals("version 2.2.0", nextAnswer())
    }

    @Test
    fun regionSearchListsTheClubsOfTheState() {
        val repository = repository()
        repository.requestCcRegionSearch("2", "5")
        // Another state asked while the first search is on its way gets its own answer.
        repository.requestCcRegionSearch("2", "10")
        // Each search gets its own answer, and they are asserted in the order the requests were
        // made.
        assertEquals("ccs Pebble Beach Golf Links, Torrey Pines Golf Course", nextAnswer())
        assertEquals("ccs Augusta National Golf Club", nextAnswer())
    }

    @Test
    fun theAutomaticCourseUpdateAnswerReachesTheCallbacks() {
        // at() injects a fixed last known location before the request, so the auto-update request
        // has coordinates to send.
        repository().at(37.5665, 126.9780).requestCcidAutoUpdateInfo()
        assertEquals("auto-updated Namseoul Country Club, Pebble Beach Golf Links, Augusta National Golf Club", nextAnswer())
    }

    // The phone's last known location, which Google Play services give on a phone and Robolectric lacks.
    private fun GBServerRepository.at(latitude: Double, longitude: Double) = apply {
        val location = Location("fused").also { it.latitude = latitude; it.longitude = longitude }
        // The dynamic proxy implements only getLastLocation, returning an already completed Task.
        // Any other call throws, so this path must ask the client for nothing else.
        val client = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, _ ->
            if (method.name == "getLastLocation") Tasks.forResult(location) else throw UnsupportedOperationException(method.name)
        }
        // The private field is replaced by reflection on this repository instance only.
        GBServerRepository::class.java.getDeclaredField("fusedLocationClient").also { it.isAccessible = true }.set(this, client)
    }

    @Test
    fun deviceAuthorizationIsRefusedAndNoSerialIsKept() {
        val repository = repository()
        signIn(repository, "green123", false)
        repository.requestProductAuth("GB1234567")
        // The refusal comes back as code 20, and the stored serial is left empty.
        assertEquals("auth 20", nextAnswer())
        assertEquals("", ServerLibStatusDataStore.getInstance(context).encryptedAuthorizedDeviceSerial)
    }

    @Test
    fun autoSignInUsesTheStoredPasswordOnlyWhenAutoSignInWasChosen() {
        val repository = repository()
        signIn(repository, "green123", true)
        repository.requestAutoLogin("2.1.4")
        assertEquals("login 10 true 0", nextAnswer())

        signIn(repository, "green123", false)
        assertFalse(repository.isExistAutoSignInInfo())
        repository.requestAutoLogin("2.1.4")
        // After a sign-in without auto, the stored info is gone, so requestAutoLogin answers 9999
        // with no success.
        assertEquals("login 9999 false 0", nextAnswer())
        // Nothing is sent without stored sign-in info, so no second answer follows.
        Thread.sleep(2500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String>(), answers)
    }

    @Test
    fun storedPasswordIsKeptEncryptedAndReadBackOnlyWhenItIsAHash() {
        val store = ServerLibStatusDataStore.getInstance(context)
        // A hash-shaped value: 0x followed by 64 hex digits.
        val hash = "0x" + "AB".repeat(32)
        store.encryptedSignedInUserPw = hash
        assertEquals(hash, store.encryptedSignedInUserPw)
        runBlocking {
            val saved = withTimeout(5000) { context.serverLibStatusDataStore.data.first { it.encryptedSignedInUserPw.isNotEmpty() } }
            // The persisted form must not contain the plain hex digits, which shows the setter
            // encrypts before writing.
            assertFalse(saved.encryptedSignedInUserPw.contains("AB".repeat(32)))
        }
        // Clearing it, as a sign-out does, clears what the next start loads.
        store.encryptedSignedInUserPw = ""
        runBlocking { withTimeout(5000) { context.serverLibStatusDataStore.data.first { it.encryptedSignedInUserPw.isEmpty() } } }
        store.encryptedSignedInUserPw = "0x1234"
        // A short 0x value reads back empty, so only hash-shaped values are returned by the
        // getter.
        assertEquals("", store.encryptedSignedInUserPw)
    }

    @Test
    fun anAnswerThatDoesNotParseReachesTheErrorListener() {
        val errors = mutableListOf<VolleyError>()
        // The requests are built directly with an error listener. Delivering a body that does not
        // parse must reach that listener as a ParseError.
        GBSmartRequest(GBSmartRequest.RequestType.REQUEST_LATEST_APP_VERSION, "", null, { errors.add(it) }, 6000, 5)
            .deliverResponse("Service unavailable")
        OneCaddieRequest(OneCaddieRequest.RequestType.REQUEST_ONECADDIE_USER_AUTH, "", null, { errors.add(it) }, 6000, 5)
            .deliverResponse("Service unavailable")
        assertEquals(listOf(true, true), errors.map { it is ParseError })
    }

    @Test
    fun requestsWaitForTheNetworkAndGiveUpAfterFiveTries() {
        StandInNetwork.offline(context)
        repository().requestLatestAppVersionInfo()
        // The wait is widened to 12 s to leave room for the retries before the refused answer.
        assertEquals("refused", nextAnswer(12))
    }
}
