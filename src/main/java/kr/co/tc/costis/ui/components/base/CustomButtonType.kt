package kr.co.tc.costis.ui.components.base

/**
 * CustomButton의 스타일 타입을 정의하는 enum 클래스입니다.
 */
enum class CustomButtonType {
    /**
     * 주요 액션에 사용되는 기본 버튼 스타일
     */
    Primary
}
