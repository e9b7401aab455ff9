/*
 * Receives a face screen's result model from PPUtil's fragment.
 */
package com.zalletec.plugin.face;

public interface PPResultListener {
    void onCallBack(PPResultModel resultModel);
}
