/*
 * Same fields as FileAttachment, with nothing added.
 */
package com.netease.nimlib.sdk.msg.attachment;

public class VideoAttachment extends FileAttachment {
}
