/*
 * Maps SDK error codes to plugin codes, passing unlisted ones through unchanged: 9 gives 1020, 42
 * stays 42.
 */
package com.calvetra.plugin.admob.common.mapping

class ErrorToCodeMapping : Mapping<Int, Int> {
    override fun perform(input: Int): Int {
        return when (input) {
            0 -> 1010
            1, 2 -> 1030
            3 -> 1020
            8, 10, 11 -> 1030
            9 -> 1020
            else -> input
        }
    }
}
