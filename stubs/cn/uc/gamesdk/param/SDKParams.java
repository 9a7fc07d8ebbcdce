/* Stand-in for the game platform SDK (sign-in and billing, not rebuilt): a call's parameters. */
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
