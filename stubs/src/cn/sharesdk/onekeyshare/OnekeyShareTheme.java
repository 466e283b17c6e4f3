/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShareTheme (the ShareSDK/MobTools SDK is
 * not served by any registry): the look of the share dialog.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
