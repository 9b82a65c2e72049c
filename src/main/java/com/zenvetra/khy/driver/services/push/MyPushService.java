/*
 * Extends the SDK PushService unchanged, adding no members or overrides.
 */
package com.zenvetra.khy.driver.services.push;

import com.igexin.sdk.PushService;

public final class MyPushService extends PushService {

}
