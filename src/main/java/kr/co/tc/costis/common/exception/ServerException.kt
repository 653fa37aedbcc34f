/*
 * Carries the HTTP status code and puts it at the front of the message.
 */
package kr.co.tc.costis.common.exception

class ServerException(val code: Int, message: String) : AppException("서버 오류 [$code]: $message")
