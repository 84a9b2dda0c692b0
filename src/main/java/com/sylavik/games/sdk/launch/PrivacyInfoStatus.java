/*
 * Three access states for privacy information; the enum has no fields or methods.
 */
package com.sylavik.games.sdk.launch;

public enum PrivacyInfoStatus {
	UjoyAccessPrivacyInfoStatusUnkown, UjoyAccessPrivacyInfoStatusAccepted, UjoyAccessPrivacyInfoStatusDefined
}
