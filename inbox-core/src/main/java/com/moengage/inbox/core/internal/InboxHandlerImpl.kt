/*
 * Implements the core SDK's inbox hooks. Migration passes both SDK instances and both database
 * adapters to a migration handler and runs it. Clearing data deletes all stored messages through
 * the per-instance repository. Module info reports the inbox-core name and version.
 */
package com.moengage.inbox.core.internal

import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.internal.inbox.InboxHandler
import com.moengage.core.internal.model.ModuleInfo
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.database.DbAdapter
import com.moengage.inbox.core.internal.repository.local.DatabaseMigrationHandler

internal class InboxHandlerImpl : InboxHandler {

    private val tag = "${MODULE_TAG}InboxHandlerImpl"

    override fun onDatabaseMigration(
        context: Context,
        unencryptedSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    ) {
        DatabaseMigrationHandler(
            context,
            unencryptedSdkInstance,
            encryptedSdkInstance,
            unencryptedDbAdapter,
            encryptedDbAdapter
        ).migrate()
    }

    override fun clearData(context: Context, sdkInstance: SdkInstance) {
        // Any failure here, including creating the repository, is logged as an error and
        // swallowed, so clearData never throws to its caller.
        try {
            sdkInstance.logger.log { "$tag clearData() : " }
            InboxCoreInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                .deleteAllMessages()
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) { "$tag clearData() : " }
        }
    }

    /**
     * This version string repeats the one in MODULE_TAG, so both must change together.
     */
    override fun getModuleInfo(): List<ModuleInfo> = listOf(
        ModuleInfo(
            "inbox-core",
            "4.1.0"
        )
    )
}
