/*
 * Drives the inbox modules end to end inside a Robolectric test and prints each result. It creates
 * two SDK instances, loads the inbox and UI module handlers by class name and stores three push
 * campaigns in the first instance. It then reads them back through MoEInboxHelper, both directly
 * and through listeners, tracks a click and deletes a message. Next it migrates the rows to the
 * second instance and clears them there, opens InboxActivity filtered to one tag, taps a row and
 * finally de-initialises the first instance. All steps share the stored rows, so later output
 * depends on the earlier clicks and deletes.
 */
package com.moengage.inbox.example

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.moengage.core.internal.BaseModuleHandler
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.inbox.InboxHandler
import com.moengage.core.internal.model.InboxData
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingState
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateData
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.core.model.actions.NavigationAction
import com.moengage.inbox.ui.InboxActivity
import com.moengage.inbox.ui.R
import com.moengage.inbox.ui.internal.BUNDLE_EXTRA_FILTER
import com.moengage.inbox.ui.internal.InboxUiInstanceProvider
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Runs each inbox job once and prints what it returns: first the SDK core's part, through the
 * stand-in, then an app's part. Robolectric's runner starts it, as the Android host.
 */
@RunWith(RobolectricTestRunner::class)
class InboxExample {

    /**
     * The Robolectric application context, passed to every store, helper and handler call below.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Null in gives null out, so a fetch for an unknown app id prints "null". A clicked message
     * prints as, for example, "New screen (clicked)".
     */
    private fun titles(messages: List<InboxMessage>?) = messages?.map { "${it.textContent.title}${if (it.isClicked) " (clicked)" else ""}" }

    /**
     * Builds the core InboxData from the payload. The campaign id is read from gcm_campaign_id,
     * and getString throws JSONException if that key is absent. The payload text is stored as
     * well.
     */
    private fun store(sdkInstance: SdkInstance, tag: String, receivedTime: Long, payload: JSONObject) =
        CoreInternalHelper.storePushCampaign(
            context, sdkInstance, InboxData(-1, payload.getString("gcm_campaign_id"), 0, tag, receivedTime, 0, payload.toString())
        )

    /**
     * The L suffix makes the product a Long, so large hour counts don't overflow Int. For example,
     * hoursAgo(3) is now minus 10,800,000 ms.
     */
    private fun hoursAgo(hours: Int) = System.currentTimeMillis() - hours * 3_600_000L

    /**
     * Each attempt idles the main looper so posted listener callbacks run, then sleeps 10 ms, for
     * about two seconds at most. If the condition never holds it returns quietly, and the next
     * print shows null.
     */
    private fun waitFor(done: () -> Boolean) {
        for (attempt in 1..200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun run() {
        // The SDK core's part.
        val first = SdkInstanceManager.createInstance("example-app")
        // This instance receives the first instance's rows in the migration step.
        val second = SdkInstanceManager.createInstance("example-app-encrypted")
        // Both handlers are built reflectively through their no-argument constructors.
        // Class.forName throws if a class is not on the classpath.
        val inboxHandler = Class.forName("com.moengage.inbox.core.internal.InboxHandlerImpl")
            .getDeclaredConstructor().newInstance() as InboxHandler
        val uiHandler = Class.forName("com.moengage.inbox.ui.internal.InboxUIHandlerImpl")
            .getDeclaredConstructor().newInstance() as BaseModuleHandler
        // The two module-info lists are joined with +, so one line shows both modules' entries.
        println("module info: ${inboxHandler.getModuleInfo() + uiHandler.getModuleInfo()}")
        uiHandler.setup(context, first)
        // The received times are 3, 2 and 1 hours ago, which fixes the newest-first order used by
        // all[0] and all[1] below. This web URL contains a space.
        store(first, "offers", hoursAgo(3), JSONObject("""{"gcm_campaign_id":"c-web","gcm_title":"Winter sale","gcm_alert":"Half price today",
            "gcm_notificationType":"gcm_webNotification","gcm_webUrl":"https://shop.example/winter sale"}"""))
        // A normal notification with an activity name, so its action opens that screen;
        // moe_cid_attr holds JSON as text.
        store(first, "news", hoursAgo(2), JSONObject("""{"gcm_campaign_id":"c-screen","gcm_title":"New screen","gcm_alert":"Open the inbox",
            "gcm_notificationType":"normal","gcm_activityName":"${InboxActivity::class.java.name}","moe_cid_attr":"{\"campaign\":\"news\"}"}"""))
        // A normal notification that carries a web URL gives a rich landing action, and
        // gcm_image_url supplies the media URL.
        store(first, "offers", hoursAgo(1), JSONObject("""{"gcm_campaign_id":"c-rich","gcm_title":"Lookbook","gcm_alert":"See the photos",
            "gcm_notificationType":"normal","gcm_webUrl":"https://shop.example/lookbook","gcm_image_url":"https://shop.example/a.png"}"""))

        // An app's part.
        val helper = MoEInboxHelper.getInstance()
        // Newest first, this list is Lookbook, New screen, Winter sale. The !! is safe here only
        // because the instance was created above.
        val all = helper.fetchAllMessages(context, "example-app")!!.inboxMessages
        all.forEach {
            // single() throws unless there is exactly one action, and the cast expects a
            // NavigationAction.
            val action = it.action.single() as NavigationAction
            println("message: ${it.textContent.title}, ${it.receivedTime}, ${action.navigationType} ${action.value}, media ${it.mediaContent?.url}")
        }
        // Only the two "offers" rows appear: Lookbook and Winter sale.
        println("tag offers: ${titles(helper.fetchMessagesByTag(context, "offers", "example-app")?.inboxMessages)}")
        println("unknown app id: ${helper.fetchAllMessages(context, "no-such-app")}")
        var asyncTitles: List<String>? = null
        // The listener runs on the main thread, which is why waitFor idles the main looper.
        helper.fetchAllMessagesAsync(context, { asyncTitles = titles(it.inboxMessages) }, "example-app")
        waitFor { asyncTitles != null }
        println("fetched asynchronously: $asyncTitles")
        // all[1] is New screen. The click is recorded, and the event shows up in the log under the
        // SdkEvents tag; last() throws if nothing was logged.
        helper.trackMessageClicked(context, all[1], "example-app")
        println("event tracked: ${ShadowLog.getLogsForTag("SdkEvents").last().msg}")
        var count: Long? = null
        // With one of the three messages clicked, both the direct call and the listener are
        // expected to give 2.
        helper.getUnClickedMessagesCountAsync(context, { count = it.unClickedCount }, "example-app")
        waitFor { count != null }
        println("un-clicked count: ${helper.getUnClickedMessagesCount(context, "example-app")}, through the listener: $count")
        // all[0] is Lookbook. The printed list is fetched again, because the all list is a
        // snapshot taken before these changes.
        helper.deleteMessage(context, all[0], "example-app")
        println("after deleting ${all[0].textContent.title}: ${titles(helper.fetchAllMessages(context, "example-app")?.inboxMessages)}")

        // Copies the inbox rows from the first instance's database adapter into the second's.
        inboxHandler.onDatabaseMigration(
            context, first, second,
            CoreInternalHelper.getDataAccessor(context, first).dbAdapter,
            CoreInternalHelper.getDataAccessor(context, second).dbAdapter
        )
        println("second instance after migration: ${titles(helper.fetchAllMessages(context, "example-app-encrypted")?.inboxMessages)}")
        // Empties the second instance's inbox, so the next print is expected to show an empty
        // list.
        inboxHandler.clearData(context, second)
        println("second instance after clearData: ${titles(helper.fetchAllMessages(context, "example-app-encrypted")?.inboxMessages)}")

        // The activity shows the default instance, and only its "offers" rows: after the deletion
        // that is just Winter sale.
        val intent = Intent(context, InboxActivity::class.java).putExtra(BUNDLE_EXTRA_FILTER, "offers")
        val activity = Robolectric.buildActivity(InboxActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.moeInboxList)
        // Waits until the adapter holds rows before laying the list out.
        waitFor { list.adapter!!.itemCount > 0 }
        // A fixed measure and layout makes RecyclerView create view holders. Without them
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        println("inbox screen, filter offers: ${rows.map { row -> listOf(R.id.moeTitle, R.id.moeMessage, R.id.moeDate).map { row.findViewById<TextView>(it).text } }}")
        // Winter sale is a web notification, so the started intent is expected to be ACTION_VIEW
        // with its URL.
        rows[0].performClick()
        val started = shadowOf(activity).nextStartedActivity
        println("tapping the first row started: ${started.action} ${started.dataString}")

        // The repository is captured before de-initialising. The provider hands out a different
        // object afterwards, so the comparison prints true.
        val repository = InboxUiInstanceProvider.getRepositoryForInstance(context, first)
        Notifier.notifySdkTrackingStateChange(first, SdkTrackingStateData(SdkTrackingState.SDK_DE_INITIALISED, false))
        println("de-initialised, UI repository dropped: ${repository !== InboxUiInstanceProvider.getRepositoryForInstance(context, first)}")
    }
}
