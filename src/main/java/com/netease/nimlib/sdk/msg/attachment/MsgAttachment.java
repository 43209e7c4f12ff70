package com.netease.nimlib.sdk.msg.attachment;

/**
 * What a message carries besides its text.
 */
public interface MsgAttachment {
}
