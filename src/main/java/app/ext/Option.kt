package app.ext

/**
 * A sealed type, so the when in otherwise covers every case without an else branch.
 */
sealed class Option<out T>

data class SomeResult<out T>(val value: T) : Option<T>()


/**
 * someIf wraps the block's result when test is true, noneIf when test is false; otherwise VoidResult is returned.
 */
fun <T> someIf(test: Boolean, block: () -> T) = if (test) SomeResult(block()) else VoidResult
/**
 * The opposite of someIf: block runs only when test is false, otherwise VoidResult is returned.
 */
fun <T> noneIf(test: Boolean, block: () -> T) = if (test) VoidResult else SomeResult(block())

/**
 * Gives the wrapped value, or runs block only when there is no result.
 */
fun <T> Option<T>.otherwise(block: () -> T): T =
    when (this) {
        is VoidResult      -> block()
        is SomeResult<T>   -> this.value
        is SuccessResult<T> -> this.value
    }

/**
 * The block's result when true, else VoidResult (for otherwise to fill in).
 */
fun <T> Boolean.yes(block: () -> T): Option<T> = someIf(this, block)
