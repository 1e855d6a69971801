// Stand-in for the SDK core, which is not part of this project: each SDK instance's database, and
// the store of push messages into its MESSAGES table.
package com.moengage.core.internal

import android.content.ContentValues
import android.content.Context
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.model.InboxData
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.core.internal.storage.database.DbAdapter
import com.moengage.core.internal.utils.getApplicationContext

object CoreInternalHelper {
    private val dataAccessors = CachedInstanceProvider<DataAccessor>()

    fun getDataAccessor(context: Context, sdkInstance: SdkInstance): DataAccessor =
        dataAccessors.getOrPut(sdkInstance.instanceMeta.instanceId) {
            DataAccessor(DbAdapter(getApplicationContext(context), "inbox_${sdkInstance.instanceMeta.instanceId}.db"))
        }

    /**
     * Returns the new row's id. The row gets a new id; its expiry is kept in milliseconds.
     */
    fun storePushCampaign(context: Context, sdkInstance: SdkInstance, inboxData: InboxData): Long =
        getDataAccessor(context, sdkInstance).dbAdapter
            .insert("MESSAGES", contentValuesFromInboxData(context, sdkInstance, inboxData))

    fun contentValuesFromInboxData(context: Context, sdkInstance: SdkInstance, inboxData: InboxData) =
        ContentValues().apply {
            put("gtime", inboxData.receivedTime)
            put("msg", inboxData.payload)
            put("msgclicked", inboxData.isClicked)
            put("msgttl", inboxData.expiry * 1000)
            put("msg_tag", inboxData.tag)
            put("campaign_id", inboxData.campaignId)
        }
}
