/* Stand-in for the channel SDK's role report types (the channel SDK is not to be had here). */
package com.tygrm.sdk.constan;

public enum UserUploadType {
	UPGRADE, CREATE_ROLE, JOIN_SERVER, EXIT
}
