/*
 * Checks MoEInboxHelper and the inbox module handler against a Robolectric database. Each test
 * stores push campaigns through CoreInternalHelper with a generated payload, then reads or changes
 * them through the helper. Click events are read from ShadowLog under the SdkEvents tag.
 * Asynchronous listeners are awaited by idling the main looper.
 */
package com.moengage.inbox.core

import android.os.Looper
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.inbox.InboxHandler
import com.moengage.core.internal.model.InboxData
import com.moengage.core.internal.model.ModuleInfo
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inbox.core.internal.InboxCoreInstanceProvider
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.core.model.actions.NavigationAction
import com.moengage.inbox.core.model.enums.NavigationType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MoEInboxHelperTest {

    private val context = RuntimeEnvironment.getApplication()
    private val helper = MoEInboxHelper.getInstance()
    /**
     * JUnit builds a new test object for each test method, so every test gets a fresh app id and
     * SDK instance.
     */
    private val appId = "app-${System.nanoTime()}"
    private val sdkInstance = SdkInstanceManager.createInstance(appId)

    /**
     * payload(null) leaves out gcm_title, and such a row is expected to be skipped on read.
     * gcm_campaign_id is the fallback used when the stored campaign id is empty.
     */
    private fun payload(title: String?) = JSONObject()
        .put("gcm_alert", "Alert of $title")
        .put("gcm_notificationType", "normal")
        .put("gcm_activityName", "com.example.MainActivity")
        .put("gcm_campaign_id", "payload-cid")
        .apply { title?.let { put("gcm_title", it) } }

    /**
     * The campaign id defaults from gtime, so two rows stored with the default gtime share
     * "cid-1000".
     */
    private fun store(
        payload: JSONObject,
        gtime: Long = 1_000L,
        tag: String = "general",
        campaignId: String = "cid-$gtime",
        instance: SdkInstance = sdkInstance
    ) = CoreInternalHelper.storePushCampaign(
        context, instance, InboxData(-1, campaignId, 0, tag, gtime, 9_999, payload.toString())
    )

    private fun all() = helper.fetchAllMessages(context, appId)!!.inboxMessages

    private fun handler() = Class.forName("com.moengage.inbox.core.internal.InboxHandlerImpl")
        .getDeclaredConstructor().newInstance() as InboxHandler

    private fun events() = ShadowLog.getLogsForTag("SdkEvents").map { it.msg }

    /**
     * Up to 200 attempts, each idling the main looper and then sleeping 10 ms. It returns quietly
     * if the condition never holds.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun fetchAllMessagesGivesNewestFirstAndNullForUnknownAppId() {
        store(payload("Old"), gtime = 1_000)
        store(payload("New"), gtime = 2_000)

        assertEquals(listOf("New", "Old"), all().map { it.textContent.title })
        assertEquals(appId, helper.fetchAllMessages(context, appId)!!.accountMeta.appId)
        assertNull(helper.fetchAllMessages(context, "no-such-app"))
    }

    @Test
    fun fetchMessagesByTagGivesOnlyThatTag() {
        store(payload("Offer"), tag = "offers")
        store(payload("News"), tag = "news")

        assertEquals(listOf("Offer"), helper.fetchMessagesByTag(context, "offers", appId)!!.inboxMessages.map { it.textContent.title })
    }

    @Test
    fun fetchAllMessagesAsyncCallsListenerOnMainThread() {
        store(payload("Async"))
        var titles: List<String>? = null
        var onMainThread = false

        helper.fetchAllMessagesAsync(context, { data ->
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
            titles = data.inboxMessages.map { it.textContent.title }
        }, appId)
        waitFor { titles != null }

        assertEquals(listOf("Async"), titles)
        assertTrue(onMainThread)
    }

    @Test
    fun unClickedCountDirectAndThroughListener() {
        store(payload("A"))
        store(payload("B"))
        // Clicking one of the two rows leaves 1 un-clicked, both directly and through the
        // listener.
        helper.trackMessageClicked(context, all()[0], appId)
        var count: Long? = null

        helper.getUnClickedMessagesCountAsync(context, { count = it.unClickedCount }, appId)
        waitFor { count != null }

        assertEquals(1L, helper.getUnClickedMessagesCount(context, appId))
        assertEquals(1L, count)
    }

    @Test
    fun trackMessageClickedMarksRowAndTracksEvent() {
        store(payload("Click").put("moe_cid_attr", JSONObject().put("moe_campaign_name", "Winter").toString()))
        // groupKey and notificationId are set only on this copy, so the event's group_key and
        // collapse_key can only come from the passed message.
        val message = all()[0].copy(groupKey = "group-1", notificationId = "note-1")

        // An id of -1 matches no stored row, so nothing is marked clicked and no event is tracked.
        helper.trackMessageClicked(context, message.copy(id = -1), appId)
        assertTrue(all().none { it.isClicked })
        assertTrue(events().isEmpty())

        helper.trackMessageClicked(context, message, appId)

        assertTrue(all()[0].isClicked)
        val event = events().single()
        listOf(
            "NOTIFICATION_CLICKED_MOE", "gcm_campaign_id=${message.campaignId}", "source=inbox",
            "moe_campaign_name=Winter", "group_key=group-1", "collapse_key=note-1"
        ).forEach { assertTrue(event, event.contains(it)) }
    }

    @Test
    fun malformedCampaignAttributesLeaveRowClickedAndTrackNoEvent() {
        // moe_cid_attr is not valid JSON. The row is still expected to be marked clicked, but no
        // event is tracked.
        store(payload("Bad").put("moe_cid_attr", "{not json"))

        helper.trackMessageClicked(context, all()[0], appId)

        assertTrue(all()[0].isClicked)
        assertTrue(events().isEmpty())
    }

    @Test
    fun deleteMessageRemovesIt() {
        store(payload("Keep"), gtime = 1_000)
        store(payload("Drop"), gtime = 2_000)

        // all()[0] is Drop, because its gtime of 2,000 is newer.
        helper.deleteMessage(context, all()[0], appId)

        assertEquals(listOf("Keep"), all().map { it.textContent.title })
    }

    @Test
    fun clearDataDeletesAllMessages() {
        store(payload("A"))
        store(payload("B"))

        handler().clearData(context, sdkInstance)

        assertTrue(all().isEmpty())
    }

    @Test
    fun databaseMigrationCopiesEveryRow() {
        // The target instance already holds a row at gtime 500. That row is older than both
        // migrated rows, so it ends up at index 2.
        val encrypted = SdkInstanceManager.createInstance("$appId-encrypted")
        store(payload("First"), gtime = 1_000)
        store(payload("Second"), gtime = 2_000, tag = "offers")
        store(payload("Already there"), gtime = 500, instance = encrypted)

        handler().onDatabaseMigration(
            context, sdkInstance, encrypted,
            CoreInternalHelper.getDataAccessor(context, sdkInstance).dbAdapter,
            CoreInternalHelper.getDataAccessor(context, encrypted).dbAdapter
        )

        // The instance id is used as the app id here; it is the string passed to createInstance.
        val migrated = helper.fetchAllMessages(context, encrypted.instanceMeta.instanceId)!!.inboxMessages
        // The comparison leaves out id and click state, so only the copied content has to match.
        val row = { m: InboxMessage -> listOf(m.campaignId, m.textContent, m.tag, m.receivedTime, m.expiry, m.payload.toString()) }
        assertEquals(all().map(row), migrated.take(2).map(row))
        assertEquals("Already there", migrated[2].textContent.title)
    }

    @Test
    fun storedMessageReadsBackWithSameTimes() {
        store(payload("Template"))
        // Times with and without milliseconds, stored through the repository and expected to read
        // back unchanged.
        val message = all()[0].copy(receivedTime = "2026-03-05T10:15:30.250Z", expiry = "2026-04-05T10:15:30Z")
        val repository = InboxCoreInstanceProvider.getRepositoryForInstance(context, sdkInstance)

        val id = repository.storeInboxMessage(message)

        val stored = all().single { it.id == id }
        assertEquals(message.receivedTime, stored.receivedTime)
        assertEquals(message.expiry, stored.expiry)
        assertEquals(message.textContent, stored.textContent)
    }

    @Test
    fun moduleInfoIsInboxCore() {
        assertEquals(listOf(ModuleInfo("inbox-core", "4.1.0")), handler().getModuleInfo())
    }

    @Test
    fun navigationTypeFollowsPayload() {
        // The gtimes 4 to 1 set the newest-first order that both expected lists follow. moe_webUrl
        // is expected to win over gcm_webUrl, and a normal type with a web URL is expected to give
        // RICH_LANDING.
        store(payload("Deep").put("gcm_notificationType", "gcm_webNotification")
            .put("gcm_webUrl", "https://web.example/a").put("moe_webUrl", "https://moe.example/a"), gtime = 4)
        store(payload("Legacy deep").put("gcm_notificationType", "gcm_webNotification")
            .put("gcm_webUrl", "https://web.example/b"), gtime = 3)
        store(payload("Rich").put("gcm_webUrl", "https://web.example/c"), gtime = 2)
        store(payload("Screen"), gtime = 1)

        val actions = all().map { it.action.single() as NavigationAction }

        assertEquals(
            listOf(NavigationType.DEEP_LINK, NavigationType.DEEP_LINK, NavigationType.RICH_LANDING, NavigationType.SCREEN_NAME),
            actions.map { it.navigationType }
        )
        assertEquals(
            listOf("https://moe.example/a", "https://web.example/b", "https://web.example/c", "com.example.MainActivity"),
            actions.map { it.value }
        )
    }

    @Test
    fun unreadableRowsAreSkippedAndEmptyCampaignIdFallsBack() {
        // The untitled row is newer but is expected to be skipped. The empty campaign id falls
        // back to the payload's "payload-cid".
        store(payload(null), gtime = 2_000)
        store(payload("Good"), gtime = 1_000, campaignId = "")

        val message = all().single()

        assertEquals("Good", message.textContent.title)
        assertEquals("payload-cid", message.campaignId)
    }
}
