/*
 * Exercises InboxActivity under Robolectric against the default SDK instance's database. Each test
 * clears the MESSAGES table, stores campaigns directly and launches the activity. It then waits
 * for rows and lays the list out so that row views exist. Assertions read the row text views,
 * background colours and started intents, and they check click state by fetching the messages
 * again through MoEInboxHelper.
 */
package com.moengage.inbox.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.model.InboxData
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.internal.BUNDLE_EXTRA_FILTER
import com.moengage.inbox.ui.internal.InboxUiInstanceProvider
import com.moengage.inbox.ui.listener.OnMessageClickListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InboxActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    // The first instance made in this JVM is the default one that the Activity shows.
    private val sdkInstance = SdkInstanceManager.createInstance(APP_ID)

    @Before
    fun clearMessages() {
        // A null where clause deletes every row, which removes rows left by earlier tests under
        // the same app id.
        CoreInternalHelper.getDataAccessor(context, sdkInstance).dbAdapter.delete("MESSAGES", null)
    }

    /**
     * Pairs in extra replace map entries with the same key; for example, "gcm_notificationType" to
     * "gcm_webNotification" overrides "normal". The campaign id is "cid-" plus the title, and
     * clicked goes in as InboxData's third argument.
     */
    private fun store(title: String, gtime: Long, tag: String = "general", clicked: Int = 0, vararg extra: Pair<String, String>) {
        val payload = JSONObject(
            mapOf(
                "gcm_title" to title, "gcm_alert" to "Alert of $title", "gcm_notificationType" to "normal",
                "gcm_activityName" to InboxActivity::class.java.name
            ) + extra
        )
        CoreInternalHelper.storePushCampaign(
            context, sdkInstance, InboxData(-1, "cid-$title", clicked, tag, gtime, 0, payload.toString())
        )
    }

    /**
     * The filter extra is added only when one is given. Launching waits up to 200 idles for rows,
     * then measures and lays out the list at 1080 by 1920.
     */
    private fun launch(filter: String? = null): Pair<InboxActivity, RecyclerView> {
        val intent = Intent(context, InboxActivity::class.java)
        filter?.let { intent.putExtra(BUNDLE_EXTRA_FILTER, it) }
        val activity = Robolectric.buildActivity(InboxActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.moeInboxList)
        for (attempt in 1..200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter!!.itemCount > 0) break
            Thread.sleep(10)
        }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return activity to list
    }

    /**
     * Returns the row's item view. findViewHolderForAdapterPosition gives null for a row that
     * isn't laid out, so the !! throws there.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    /**
     * The cast assumes each row's background is a plain colour drawable.
     */
    private fun RecyclerView.colour(position: Int) = (row(position).background as ColorDrawable).color

    private fun stored() = MoEInboxHelper.getInstance().fetchAllMessages(context, APP_ID)!!.inboxMessages

    @Test
    fun listsMessagesWithTitleMessageDateAndClickedColour() {
        // Stored with clicked = 1, so this row is expected to show the clicked colour.
        store("Older", gtime = 1_583_409_600_000, clicked = 1) // 2020-03-05T12:00:00Z
        store("Newer", gtime = 1_583_496_000_000) // 2020-03-06T12:00:00Z

        val (_, list) = launch()

        assertEquals(2, list.adapter!!.itemCount)
        // 2020 is earlier than the current year, so the date uses the month/day/year form: month
        // index 2 plus 1, day 6 and the year give "3/6/2020".
        assertEquals(listOf("Newer", "Alert of Newer", "3/6/2020"), listOf(R.id.moeTitle, R.id.moeMessage, R.id.moeDate).map { list.text(0, it) })
        assertEquals("Older", list.text(1, R.id.moeTitle))
        assertEquals(context.getColor(R.color.moe_inbox_item_unclicked), list.colour(0))
        assertEquals(context.getColor(R.color.moe_inbox_item_clicked), list.colour(1))
    }

    @Test
    fun filterExtraListsOnlyThatTag() {
        store("Offer", gtime = 2_000, tag = "offers")
        store("News", gtime = 1_000, tag = "news")

        val (_, list) = launch(filter = "offers")

        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Offer", list.text(0, R.id.moeTitle))
    }

    @Test
    fun tappingRowsRedirectsAndMarksThemClicked() {
        // The rows are ordered Web, Screen, Unknown by gtime. The space in Web's URL is expected
        // to reach the intent as %20.
        store("Web", gtime = 3_000, extra = arrayOf("gcm_notificationType" to "gcm_webNotification", "gcm_webUrl" to "https://shop.example/winter sale"))
        // The extra "offer" key is expected to come through as an intent extra, alongside
        // source=inbox.
        store("Screen", gtime = 2_000, extra = arrayOf("offer" to "42"))
        // The activity name resolves to no class, so tapping this row is expected to start
        // nothing.
        store("Unknown", gtime = 1_000, extra = arrayOf("gcm_activityName" to "com.example.NoSuchActivity"))
        val (activity, list) = launch()
        val started = { shadowOf(activity).nextStartedActivity }

        list.row(0).performClick()
        val web = started()
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://shop.example/winter%20sale", web.dataString)

        list.row(1).performClick()
        val screen = started()
        assertEquals(InboxActivity::class.java.name, screen.component!!.className)
        assertEquals("inbox", screen.getStringExtra("source"))
        assertEquals("42", screen.getStringExtra("offer"))

        list.row(2).performClick()
        assertNull(started())

        // Every row is expected to be marked clicked, including the one whose redirect started
        // nothing.
        assertTrue(stored().all { it.isClicked })
        assertEquals(context.getColor(R.color.moe_inbox_item_clicked), list.colour(0))
    }

    @Test
    fun clickListenerReturningTrueStopsRedirect() {
        store("Web", gtime = 1_000, extra = arrayOf("gcm_notificationType" to "gcm_webNotification", "gcm_webUrl" to "https://shop.example"))
        var clicked: String? = null
        // The listener returns true to suppress the redirect. It is reset right after the click
        // because the cache is kept per instance and would otherwise reach later tests.
        InboxUiInstanceProvider.getCacheForInstance(sdkInstance).clickListener =
            OnMessageClickListener { clicked = it.inboxMessage.textContent.title; true }
        val (activity, list) = launch()

        list.row(0).performClick()
        InboxUiInstanceProvider.getCacheForInstance(sdkInstance).clickListener = null

        assertEquals("Web", clicked)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(stored().single().isClicked)
    }

    @Test
    fun deleteItemRemovesRowFromListAndDatabase() {
        store("Keep", gtime = 1_000)
        store("Drop", gtime = 2_000)
        val (_, list) = launch()

        (list.adapter as InboxListAdapter).deleteItem(0, stored()[0])

        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(listOf("Keep"), stored().map { it.textContent.title })
    }

    companion object {
        const val APP_ID = "inbox-ui-app"
    }
}
