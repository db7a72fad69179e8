/*
 * Lists the screen states the controller switches between; EXIT finishes the activity.
 */
package com.velbetra.pddua.viewstate

enum class ViewStateEnum {
    ALCOTESTER, PRIVACY_POLICY,
    CONTENT,
    SIGN_CONTENT,
    SIGN_PAGE,
    PDD_CONTENT, PDD_PAGE,
    SIGN_DETAILS, EXIT, RAZMETKA, SPLASH,
    FINES, OSAGO_EVROPROTOCOL,
}
