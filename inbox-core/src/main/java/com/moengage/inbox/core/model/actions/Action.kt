package com.moengage.inbox.core.model.actions

import com.moengage.inbox.core.model.enums.ActionType

/**
 * Represents an action attached to an inbox message.
 */
open class Action(open val actionType: ActionType)
