// Stand-in for the Facebook SDK's LoginButton; not the real library. A plain Button: nothing signs in.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.List;

/**
 * A click does nothing here; the SDK's button starts a login.
 */
public class LoginButton extends Button {

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The permissions a login would ask for; with no login they are not used. */
    public void setPublishPermissions(List<String> permissions) {
    }
}
