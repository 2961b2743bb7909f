package com.synotia.lemon.persistence

/**
 * What courses and assets have in common.
 */
interface Content {
    val id: Int
    val contentTitle: String
    val contentInfo: String?
    val points: Int?
}
