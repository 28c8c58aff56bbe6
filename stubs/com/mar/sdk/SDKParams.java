// Stand-in for the MAR SDK's analytics event parameters: a plain map of keys to values.
package com.mar.sdk;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
