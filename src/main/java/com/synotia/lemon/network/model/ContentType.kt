/*
 * Kinds of content; Gson matches the backend's strings to these constant names.
 */
package com.synotia.lemon.network.model

enum class ContentType {
    PDF, WBT, FEEDBACK, VIDEO, AUDIO, LINK, DOWNLOAD, TEST, SEMINAR_REFERENCE
}
