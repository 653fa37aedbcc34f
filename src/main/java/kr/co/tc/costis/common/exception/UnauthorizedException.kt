/*
 * Signals that login is required, with a fixed Korean user-facing message.
 */
package kr.co.tc.costis.common.exception

class UnauthorizedException(message: String) : AppException("로그인이 필요합니다.")
