package com.moengage.inbox.core.model.enums

enum class ActionType { NAVIGATION }

/**
 * DEEP_LINK and RICH_LANDING open a URL, SCREEN_NAME an activity.
 */
enum class NavigationType { DEEP_LINK, RICH_LANDING, SCREEN_NAME }

enum class MediaType { IMAGE }
