/*
 * Thrown when a successful response carries no body, with a fixed Korean message.
 */
package kr.co.tc.costis.common.exception

class EmptyBodyException : AppException("응답 데이터가 비어 있습니다.")
