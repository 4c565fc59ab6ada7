// Stands in for the LeanCloud SDK and service: an object's access rights, kept with the row.
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

public class AVACL {
    final JSONObject everyone = new JSONObject();

    public void setPublicReadAccess(boolean allowed) {
        set("read", allowed);
    }

    public void setPublicWriteAccess(boolean allowed) {
        set("write", allowed);
    }

    private void set(String right, boolean allowed) {
        try {
            everyone.put(right, allowed);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
