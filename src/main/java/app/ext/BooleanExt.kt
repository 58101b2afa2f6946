package app.ext

/**
 * The yes block's result when true, else the no block's.
 */
fun <T> Boolean.ifOrElse(yes: () -> T, no: () -> T): T = if (this) yes() else no()

/**
 * Runs the block only when true.
 */
fun Boolean.ifThen(block: () -> Unit) {
    // When false, nothing runs.
    if (this) block()
}
