/* Stand-in for the channel SDK's pay result (the channel SDK is not to be had here). */
package com.tygrm.sdk.bean;

public final class TYRPayBean {
}
