/*
 * Checks ErrorToCodeMapping against a table. Codes 0, 1, 2, 3, 8, 9, 10 and 11 become 1010, 1030
 * or 1020, while the other codes tried, plugin codes and -1 included, come back unchanged.
 */
package com.calvetra.plugin.admob.common.mapping

import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorToCodeMappingTest {

    private val mapping = ErrorToCodeMapping()

    @Test
    fun sdkCodesMapToThePluginCodesAndOthersPassThrough() {
        mapOf(
            0 to 1010,
            1 to 1030, 2 to 1030, 8 to 1030, 10 to 1030, 11 to 1030,
            3 to 1020, 9 to 1020,
            4 to 4, 1010 to 1010, 1030 to 1030, -1 to -1
        ).forEach { (code, mapped) -> assertEquals("code $code", mapped, mapping.perform(code)) }
    }
}
