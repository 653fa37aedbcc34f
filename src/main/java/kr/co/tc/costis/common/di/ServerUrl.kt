/*
 * Rewrites a URL's scheme and host to a server named by a system property, keeping the rest.
 */
package kr.co.tc.costis.common.di

/**
 * 코드에 적힌 서버 URL을 시스템 속성 `costis.server`(예: http://127.0.0.1:8080)가 가리키는 서버로 돌린다.
 * 경로와 쿼리는 그대로 두고, 속성이 없으면 URL을 바꾸지 않는다.
 */
fun serverUrl(url: String): String {
    val server = System.getProperty("costis.server") ?: return url
    return url.replaceFirst(Regex("^https?://[^/]+"), server.trimEnd('/'))
}
