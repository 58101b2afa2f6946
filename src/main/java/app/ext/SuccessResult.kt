/*
 * An Option case that carries the value produced in value.
 */
package app.ext

class SuccessResult<T>( val value: T): Option<T>()
