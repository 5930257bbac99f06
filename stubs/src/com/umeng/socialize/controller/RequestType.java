/*
 * Stand-in for the Umeng social share SDK: the request type handed to
 * UMServiceFactory.getUMSocialService. Only SOCIAL is used.
 */
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
