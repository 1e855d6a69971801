// Stand-in for the SDK core, which is not part of this project: the account an object belongs to.
package com.moengage.core.model

data class AccountMeta(val appId: String)
