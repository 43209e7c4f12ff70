/*
 * Sends QChat messages through QChatMessageSender and checks three things: the Transaction's reply
 * code, the status pushed to a registered observer, and what the message server and the file
 * storage server end up holding. A text message is stored and sent. An image is copied under its
 * md5 into the image folder, uploaded with progress reports and then sent, and sending the same
 * bytes again reuses the copy. A missing file fails with code 7, and an upload cancelled from a
 * progress callback replies 400.
 */
package com.netease.nimlib

import com.netease.nimlib.invocation.Transaction
import com.netease.nimlib.qchat.QChatMessageNotifier
import com.netease.nimlib.qchat.QChatMessageSender
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.qchat.model.QChatMessage
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam
import com.netease.nimlib.session.TransferTaskManager
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.FileStorageServer
import server.QChatServer

@RunWith(RobolectricTestRunner::class)
class QChatMessageSenderTest {
    /**
     * NimGlobal gets the application context as the test is built, because StorageUtil builds its
     * paths from that context.
     */
    private val context = RuntimeEnvironment.getApplication().also { NimGlobal.setContext(it) }
    /**
     * Blocking queues let the test wait, with a timeout, for observer callbacks.
     */
    private val statuses = LinkedBlockingQueue<QChatMessage>()
    private val progress = LinkedBlockingQueue<Long>()
    /**
     * Runs on every progress report; the cancellation test replaces it so that it cancels the
     * running upload.
     */
    private var onProgress: (String) -> Unit = {}
    /**
     * Registered when the test instance is built and unregistered after each test, so callbacks
     * never reach another test's queues.
     */
    private val observer = object : QChatMessageNotifier.Observer {
        override fun onAttachmentProgress(uuid: String, transferred: Long, total: Long) {
            progress.add(transferred)
            onProgress(uuid)
        }
        override fun onMessageStatus(message: QChatMessage) { statuses.add(message) }
    }.also { QChatMessageNotifier.register(it) }

    @After
    fun unregister() = QChatMessageNotifier.unregister(observer)

    /** Sends [text] and [attachment] to channel 2 of server 1; the code the Transaction replies, and the message. */
    private fun send(text: String?, attachment: FileAttachment?): Pair<Int?, QChatMessage> {
        val codes = LinkedBlockingQueue<Int>()
        QChatMessageSender.sendMessage(QChatSendMessageParam(1, 2).apply {
            setBody(text)
            setAttachment(attachment)
        }, Transaction { codes.add(it) })
        // Only the first notified status is taken, and each poll gives up after ten seconds.
        return codes.poll(10, TimeUnit.SECONDS) to statuses.poll(10, TimeUnit.SECONDS)
    }

    private fun image(bytes: ByteArray) = ImageAttachment().apply {
        // Every image is written to the same file named photo, overwriting the one before.
        path = File(context.filesDir, "photo").apply { writeBytes(bytes) }.path
    }

    @Test
    fun aTextMessageIsAnsweredAndSent() {
        val (code, message) = send("hello", null)
        assertEquals(200, code)
        assertEquals(MsgStatusEnum.success, message.status)
        // The sent text must appear as the latest message the server holds for that channel.
        assertEquals("hello", QChatServer.getInstance().getMessages(1, 2).last().text())
    }

    @Test
    fun anImageIsCopiedUnderItsMd5UploadedThenSent() {
        val bytes = ByteArray(20_000) { it.toByte() }
        // The hex MD5 is computed the same way MD5Utils builds it, so it must equal the
        // attachment's md5.
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        val (code, message) = send(null, image(bytes))
        val attachment = message.attachment as FileAttachment
        assertEquals(200, code)
        assertEquals(md5, attachment.md5)
        // The copy is named after its md5 with the jpg extension, inside the image folder that
        // StorageUtil builds.
        assertEquals(File(context.filesDir, "nim/image/$md5.jpg").path, attachment.path)
        // The last progress report must count every byte, 20000 here.
        assertEquals(bytes.size.toLong(), progress.last())
        // The bytes the storage server holds under the attachment's url must equal the source
        // bytes.
        assertArrayEquals(bytes, FileStorageServer.getInstance().get(attachment.url))
        assertEquals(AttachStatusEnum.transferred to MsgStatusEnum.success, message.attachStatus to message.status)

        // Setting the modified time to 0 marks the copy. A rewrite on resend would change the
        // time, so a time still at 0 shows that the copy was reused.
        File(attachment.path).setLastModified(0)
        assertEquals(attachment.path, (send(null, image(bytes)).second.attachment as FileAttachment).path)
        assertEquals(0, File(attachment.path).lastModified())
    }

    @Test
    fun aFailedOrCancelledUploadRepliesItsCode() {
        // A path with no file behind it replies code 7 and marks both the attachment and the
        // message as failed.
        val (failed, message) = send(null, ImageAttachment().apply { path = File(context.filesDir, "missing").path })
        assertEquals(7, failed)
        assertEquals(AttachStatusEnum.fail to MsgStatusEnum.fail, message.attachStatus to message.status)

        // Cancels from inside the progress callback, first waiting up to five seconds for a
        // transfer task to appear under the reported uuid.
        onProgress = { uuid ->
            val deadline = System.currentTimeMillis() + 5_000
            while (TransferTaskManager.getInstance().getTask(uuid) == null && System.currentTimeMillis() < deadline) Thread.sleep(5)
            TransferTaskManager.getInstance().getTask(uuid)?.cancel()
        }
        val (cancelled, cancelledMessage) = send(null, image(ByteArray(20_000) { 1 }))
        // A cancelled upload replies 400 and marks the attachment as cancelled.
        assertEquals(400, cancelled)
        assertEquals(AttachStatusEnum.cancel, cancelledMessage.attachStatus)
    }
}
