/*
 * Inherits every field from FileAttachment and adds none.
 */
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
}
