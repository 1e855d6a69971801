/*
 * Copies the inbox message rows of an unencrypted database into an encrypted one. Two marshalling
 * helpers are built, one for each SdkInstance. Rows are read through the unencrypted adapter and
 * turned into entities by the unencrypted helper. Each entity is then turned back into content
 * values for the encrypted instance and inserted through the encrypted adapter. migrate() is the
 * entry point, and it logs through the encrypted instance's logger.
 */
package com.moengage.inbox.core.internal.repository.local

import android.content.Context
import android.database.Cursor
import com.moengage.core.LogLevel
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.QueryParams
import com.moengage.core.internal.storage.database.DbAdapter
import com.moengage.core.internal.storage.database.contract.PROJECTION_INBOX

internal class DatabaseMigrationHandler(
    private val context: Context,
    unencryptedSdkInstance: SdkInstance,
    private val encryptedSdkInstance: SdkInstance,
    private val unencryptedDbAdapter: DbAdapter,
    private val encryptedDbAdapter: DbAdapter
) {
    private val tag = "InboxCore_4.1.0_DatabaseMigrationHelper"

    private val unEncryptedMarshallingHelper = MarshallingHelper(context, unencryptedSdkInstance)

    private val encryptedMarshallingHelper = MarshallingHelper(context, encryptedSdkInstance)

    internal fun migrate() {
        var cursor: Cursor? = null
        try {
            encryptedSdkInstance.logger.log {
                "$tag migrate() : will migrate data"
            }
            cursor = unencryptedDbAdapter.query(
                "MESSAGES",
                QueryParams(projection = PROJECTION_INBOX, whereClause = null)
            )
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Rows the helper cannot convert come back as null and are skipped without
                    // stopping the loop.
                    unEncryptedMarshallingHelper.cursorToInboxEntity(cursor)?.let {
                        encryptedSdkInstance.logger.log {
                            "$tag migrate() : will insert $it"
                        }
                        encryptedDbAdapter.insert(
                            "MESSAGES", CoreInternalHelper.contentValuesFromInboxData(context, encryptedSdkInstance, it)
                        )
                    }
                } while (cursor.moveToNext())
            }
            encryptedSdkInstance.logger.log {
                "$tag migrate() : migration completed"
            }
        } catch (t: Throwable) {
            // Any failure ends the copy at that row. Rows already inserted stay in the encrypted
            // database, and the error is only logged, not rethrown.
            encryptedSdkInstance.logger.log(LogLevel.ERROR, t) {
                "$tag migrate() : "
            }
        } finally {
            cursor?.close()
        }
    }
}
