/*
 * QChatMessage starts at draft; the dispatcher sets success or fail.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft,
    sending,
    success,
    fail
}
