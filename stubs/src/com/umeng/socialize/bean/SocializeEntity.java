/*
 * Stand-in for the Umeng social share SDK: the share record handed to
 * SnsPostListener.onComplete. The app reads nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
