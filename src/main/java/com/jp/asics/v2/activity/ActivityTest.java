/*
 * Empty Activity subclass that adds no behavior of its own.
 */
package com.jp.asics.v2.activity;

import android.app.Activity;

public class ActivityTest extends Activity {
}
