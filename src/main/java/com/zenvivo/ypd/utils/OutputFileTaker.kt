/*
 * Holds one mutable, nullable File; Java callers also get a no-argument constructor.
 */
package com.zenvivo.ypd.utils

import java.io.File

internal class OutputFileTaker @JvmOverloads constructor(
    var file: File? = null
)
