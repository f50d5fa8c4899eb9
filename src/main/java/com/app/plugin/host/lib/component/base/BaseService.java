/*
 * Abstract service base that adds nothing of its own to LibService.
 */
package com.app.plugin.host.lib.component.base;

import com.app.plugin.host.apkload.env.api.LibService;

public abstract class BaseService extends LibService {


}
