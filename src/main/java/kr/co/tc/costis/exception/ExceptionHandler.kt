package kr.co.tc.costis.exception

import kr.co.tc.costis.common.exception.AppException
import kr.co.tc.costis.common.exception.EmptyBodyException
import kr.co.tc.costis.common.exception.ForbiddenException
import kr.co.tc.costis.common.exception.ServerException
import kr.co.tc.costis.common.exception.UnauthorizedException

/**
 * 모든 예외를 중앙에서 처리하는 핸들러.
 */
object ExceptionHandler {

    /**
     * 주어진 throwable을 사용자 친화적인 에러 메시지 문자열로 변환한다.
     */
    fun toErrorMessage(e: Throwable): String = when (e) {
        is ServerException         -> e.message!!
        is UnauthorizedException   -> e.message!!
        is ForbiddenException      -> e.message!!
        is EmptyBodyException      -> e.message!!
        is AppException            -> e.message ?: "알 수 없는 앱 오류"
        else                       -> "예기치 못한 오류가 발생했습니다: ${e.localizedMessage}"
    }
}
