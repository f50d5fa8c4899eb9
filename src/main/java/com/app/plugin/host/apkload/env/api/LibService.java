/*
 * Declares an abstract Service subtype that adds no members of its own.
 */
package com.app.plugin.host.apkload.env.api;

import android.app.Service;

public abstract class LibService extends Service {
}
