/*
 * A FileAttachment subtype with no members of its own.
 */
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment extends FileAttachment {
}
