/*
 * Builds a user from a JSON object, keeping only its "id" string; optString gives an empty string
 * when "id" is missing, and isValid reports both that and an empty id as invalid.
 */
package com.valberia.qiHoo;

import android.text.TextUtils;

import org.json.JSONObject;

/** A 360 user, as 360 (the login answer's user_me) or the game's app server describes it. */
public class QihooUserInfo {
    private String id;

    public static QihooUserInfo parseUserInfo(JSONObject joUserInfo) {
        QihooUserInfo userInfo = new QihooUserInfo();
        userInfo.id = joUserInfo.optString("id");
        return userInfo;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public String getId() {
        return id;
    }
}
