// Stand-in for the SDK core, which is not part of this project: the attributes of one event.
package com.moengage.core

class Properties {
    val attributes = mutableMapOf<String, Any?>()

    fun addAttribute(attributeName: String, attributeValue: Any?): Properties {
        attributes[attributeName] = attributeValue
        return this
    }
}
