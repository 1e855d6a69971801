package com.moengage.inbox.core.model.actions

import com.moengage.inbox.core.model.enums.ActionType
import com.moengage.inbox.core.model.enums.NavigationType

/**
 * This class represents model for navigation action present on inbox items.
 */
class NavigationAction(
  override val actionType: ActionType,
  val navigationType: NavigationType,
  val value: String,
  val kvPair: Map<String, Any>,
) : Action(actionType) {

  /**
   * Written out by hand since this is not a data class and Action keeps the default toString.
   */
  override fun toString(): String {
    // Quotes around value keep an empty value visible.
    return "NavigationAction(actionType=$actionType, navigationType=$navigationType, value='$value', kvPair=$kvPair)"
  }
}
