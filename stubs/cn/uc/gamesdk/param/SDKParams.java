/* Part of the UC game SDK stand-in (see UCGameSdk): the named values of one SDK call. */
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
