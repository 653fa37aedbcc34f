/*
 * Signals an access-denied response, with a fixed Korean user-facing message.
 */
package kr.co.tc.costis.common.exception

class ForbiddenException : AppException("접근 권한이 없습니다.")
