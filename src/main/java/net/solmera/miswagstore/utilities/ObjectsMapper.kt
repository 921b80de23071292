package net.solmera.miswagstore.utilities

/**
 * The function used to map [T] as argument to [V]
 */
typealias Mapper<T, V> = (T) -> V

typealias EmptyLambda = () -> Unit

/**
 * type alias used to pass any [T] type to (T).invoke extension function.
 */
typealias LambdaSelf<T> = T.() -> Unit

/**
 * IntColor and IntColorStateList are both plain Int, so the compiler cannot tell them apart.
 */
typealias IntColor = Int

typealias IntColorStateList = Int

object ObjectsMapper
