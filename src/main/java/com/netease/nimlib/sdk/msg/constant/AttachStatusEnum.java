/*
 * Attachment states; QChatMessage's attachStatus starts at def until set.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def,
    transferring,
    transferred,
    fail,
    cancel
}
