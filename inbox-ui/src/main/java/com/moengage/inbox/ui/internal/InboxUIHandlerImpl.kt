/*
 * Acts as the module hook for the inbox UI: it reports the module name and version to the core. On
 * setup for each SDK instance, it registers the tracking-state observer that later clears this
 * module's per-instance objects. @Keep stops code shrinkers from removing or renaming the class.
 */
package com.moengage.inbox.ui.internal

import android.content.Context
import androidx.annotation.Keep
import com.moengage.core.internal.BaseModuleHandler
import com.moengage.core.internal.model.ModuleInfo
import com.moengage.core.internal.model.SdkInstance

@Keep
class InboxUIHandlerImpl : BaseModuleHandler {
    override fun getModuleInfo(): List<ModuleInfo> {
        return listOf(ModuleInfo("inbox-ui", "4.5.1"))
    }

    override fun setup(context: Context, sdkInstance: SdkInstance) {
        InboxUiStateObserver.setupStateObserver(sdkInstance)
    }
}
