/*
 * Tests InboxUIHandlerImpl and getDate under Robolectric. After setup, a de-initialised tracking
 * state sent through Notifier must make InboxUiInstanceProvider build a new repository and cache
 * for the SDK instance, both when handled inline and when handled async. getDate gives a month-day
 * form for the current year, a full date for other years, and empty text when parsing fails.
 */
package com.moengage.inbox.ui

import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.model.ModuleInfo
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingState
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateData
import com.moengage.inbox.ui.internal.InboxUIHandlerImpl
import com.moengage.inbox.ui.internal.InboxUiInstanceProvider
import com.moengage.inbox.ui.internal.getDate
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InboxUIHandlerImplTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * createInstance gives back the instance already made for this app id, so this test shares the
     * instance used by InboxActivityTest.
     */
    private val sdkInstance = SdkInstanceManager.createInstance(InboxActivityTest.APP_ID)

    @Test
    fun deInitialisationDropsInstanceCachesInlineAndAsync() {
        val handler = InboxUIHandlerImpl()
        assertEquals(listOf(ModuleInfo("inbox-ui", "4.5.1")), handler.getModuleInfo())

        for (async in listOf(false, true)) {
            handler.setup(context, sdkInstance)
            val repository = InboxUiInstanceProvider.getRepositoryForInstance(context, sdkInstance)
            val cache = InboxUiInstanceProvider.getCacheForInstance(sdkInstance)
            // A second lookup returns the same object, so the later assertNotSame checks show a
            // real drop rather than a provider that always builds anew.
            assertSame(repository, InboxUiInstanceProvider.getRepositoryForInstance(context, sdkInstance))

            Notifier.notifySdkTrackingStateChange(sdkInstance, SdkTrackingStateData(SdkTrackingState.SDK_DE_INITIALISED, async))
            // The empty runnable queues behind earlier work on the instance's single worker
            // thread, so get() returns only after that work has run.
            if (async) sdkInstance.taskHandler.submitRunnable {}.get()

            assertNotSame(repository, InboxUiInstanceProvider.getRepositoryForInstance(context, sdkInstance))
            assertNotSame(cache, InboxUiInstanceProvider.getCacheForInstance(sdkInstance))
        }
    }

    @Test
    fun getDateFormatsByYearAndGivesEmptyForBadText() {
        // The year is read at run time so that the first case always falls in the current year and
        // gets the short form.
        val year = Calendar.getInstance().get(Calendar.YEAR)

        assertEquals("Mar 05", "$year-03-05T10:15:00".getDate())
        assertEquals("3/5/2020", "2020-03-05T10:15:00Z".getDate())
        assertEquals("", "not a date".getDate())
    }
}
