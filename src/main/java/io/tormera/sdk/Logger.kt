/*
 * Every level method, under any of its names, ends in write. write picks the tag: the TagLogger's
 * own tag, or "Tormera" for any other Logger. It writes with Log.println, which filters nothing by
 * level. The top-level Logger functions build TagLoggers. The tag helpers all return the class's
 * simple name.
 */
package io.tormera.sdk

import android.util.Log
import kotlin.reflect.KClass

/**
 * The SDK's log, bound to a tag by TagLogger. The callers of the SDK's versions name its levels in
 * several ways; each name writes to Android's log at its level.
 */
interface Logger {
    fun write(priority: Int, message: Any?, throwable: Throwable? = null) {
        // Any Logger implementation other than TagLogger logs under the default tag.
        val tag = (this as? TagLogger)?.logTag ?: "Tormera"
        // A message "load failed" with an exception prints that text, then a newline and the stack
        // trace. A null throwable adds nothing. A null message prints "null" through the string
        // template.
        Log.println(priority, tag, "$message" + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
    }

    fun v(message: Any? = "", throwable: Throwable? = null) = write(Log.VERBOSE, message, throwable)
    /**
     * The lambda forms take no throwable. They invoke message() on every call, since nothing
     * checks the level first.
     */
    fun v(message: () -> Any?) = write(Log.VERBOSE, message())
    fun verbose(message: () -> Any?) = write(Log.VERBOSE, message())
    fun d(message: Any? = "", throwable: Throwable? = null) = write(Log.DEBUG, message, throwable)
    fun d(message: () -> Any?) = write(Log.DEBUG, message())
    /**
     * Here tag only prefixes the text; the Android log tag still comes from the logger. For
     * example, d("net") { "ok" } writes "net: ok".
     */
    fun d(tag: String, message: () -> Any?) = write(Log.DEBUG, "$tag: ${message()}")
    fun D(message: Any?) = write(Log.DEBUG, message)
    fun dbg(message: () -> Any?) = write(Log.DEBUG, message())
    fun debug(message: Any?) = write(Log.DEBUG, message)
    fun debug(message: () -> Any?) = write(Log.DEBUG, message())
    fun debug(tag: String, message: Any?) = write(Log.DEBUG, "$tag: $message")
    fun logDebug(message: Any?) = write(Log.DEBUG, message)
    /**
     * log writes at debug level, not at a separate level.
     */
    fun log(message: Any? = "") = write(Log.DEBUG, message)
    fun i(message: Any? = "", throwable: Throwable? = null) = write(Log.INFO, message, throwable)
    fun i(message: () -> Any?) = write(Log.INFO, message())
    /**
     * The throwable comes first here, unlike in i(message, throwable).
     */
    fun i(throwable: Throwable, message: () -> Any?) = write(Log.INFO, message(), throwable)
    fun info(message: Any?) = write(Log.INFO, message)
    fun info(message: () -> Any?) = write(Log.INFO, message())
    fun w(message: Any? = "", throwable: Throwable? = null) = write(Log.WARN, message, throwable)
    fun w(message: () -> Any?) = write(Log.WARN, message())
    fun warn(message: Any?) = write(Log.WARN, message)
    fun warn(message: () -> Any?) = write(Log.WARN, message())
    fun logWarn(message: Any?) = write(Log.WARN, message)
    fun e(message: Any? = "", throwable: Throwable? = null) = write(Log.ERROR, message, throwable)
    fun e(message: () -> Any?) = write(Log.ERROR, message())
    fun error(message: () -> Any?) = write(Log.ERROR, message())
}

typealias TaggedLogger = Logger
typealias LogService = Logger

/** A logger tagged with the given name or class. */
fun Logger(tag: String): Logger = TagLogger(tag)
/**
 * Uses simpleName, so a nested class is tagged with its own name only, without the outer class.
 */
fun Logger(type: KClass<*>): Logger = TagLogger(type.java.simpleName)
fun TaggedLogger(tag: String): Logger = TagLogger(tag)
/**
 * Reified, so Logger<Foo>() is tagged "Foo".
 */
inline fun <reified T> Logger(): Logger = Logger(T::class)

/** Logs this text at debug level. */
fun String.log(logger: Logger) = logger.d(this)
/**
 * Both extensions log at debug through the non-lambda d.
 */
fun String.logDebug(logger: Logger) = logger.d(this)

/** A class's simple name, as the log tag of its logger. */
object ClassNames {
    // All of these helpers return the same simple name, so a class gets the same tag whichever one
    // is used.
    fun simpleNameOf(type: Class<*>): String = type.simpleName
    inline fun <reified T> simpleNameOf(): String = T::class.java.simpleName
}

object ClassMappings {
    fun tagOf(type: Class<*>): String = type.simpleName
}

val Class<*>.simpleNameOf: String get() = simpleName
val Class<*>.simpleNameV5: String get() = simpleName
fun tagOf(type: Class<*>): String = type.simpleName
fun logTagOf(type: Class<*>): String = type.simpleName
fun loggerTag(type: Class<*>): String = type.simpleName
