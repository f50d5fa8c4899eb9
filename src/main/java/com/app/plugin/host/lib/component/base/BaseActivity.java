/*
 * Abstract activity base that adds nothing of its own to LibActivity.
 */
package com.app.plugin.host.lib.component.base;

import com.app.plugin.host.apkload.env.api.LibActivity;

public abstract class BaseActivity extends LibActivity {

}
