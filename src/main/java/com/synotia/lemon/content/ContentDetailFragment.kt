package com.synotia.lemon.content

/**
 * Keys for this fragment's arguments; each value must be distinct.
 */
private const val ARG_ASSET = "arg_asset"
private const val ARG_SIBLING_IDS = "arg_sibling_ids"
private const val ARG_FORCED_ORDER = "arg_forced_order"
