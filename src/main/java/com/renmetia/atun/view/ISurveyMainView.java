/*
 * A single callback that opens one survey from its URL.
 */
package com.renmetia.atun.view;

public interface ISurveyMainView {
    void openSingleSurveyUrl(String url);

}
