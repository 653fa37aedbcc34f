/*
 * Base exception type that the app's own error classes extend.
 */
package kr.co.tc.costis.common.exception

open class AppException(message: String) : Exception(message)
