/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (the WeChat open SDK is not
 * served by any registry): the answer that IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
