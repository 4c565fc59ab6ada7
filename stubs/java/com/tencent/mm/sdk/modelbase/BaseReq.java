// Stands in for the WeChat SDK (WeChat is the host app): a share request goes to the WeChat app as an Intent.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
    }
}
