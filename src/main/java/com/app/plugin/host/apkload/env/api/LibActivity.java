/*
 * Declares an abstract Activity subtype that adds no members of its own.
 */
package com.app.plugin.host.apkload.env.api;

import android.app.Activity;

public abstract class LibActivity extends Activity {
}
