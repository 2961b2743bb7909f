/*
 * A shared no-argument callback whose invocation does nothing.
 */
package com.synotia.lemon.course

private object EmptyCallback : (() -> Unit) {
    override fun invoke() {
    }
}
