// Stand-in for the SDK core, which is not part of this project: what the core asks of a module it
// loads.
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.internal.model.ModuleInfo
import com.moengage.core.internal.model.SdkInstance

interface BaseModuleHandler {
    fun getModuleInfo(): List<ModuleInfo>

    fun setup(context: Context, sdkInstance: SdkInstance)
}
