/*
 * Stand-in for the Umeng social share SDK: a platform's single-sign-on handler, fed with the
 * activity result of its sign-on screen.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
