// Stand-in for the SDK core, which is not part of this project: the arguments of a database call.
package com.moengage.core.internal.model.database

import com.moengage.core.internal.storage.database.DbAdapter

class WhereClause(val selection: String, val selectionArgs: Array<String>)

class QueryParams(
    val projection: Array<String>,
    val whereClause: WhereClause?,
    val sortOrder: String? = null
)

class DataAccessor(val dbAdapter: DbAdapter)
