/*
 * Supplies the coroutine-backed parts that a media-filter graph is built from: buffer channels,
 * message channels, graph nodes, parallelized filters and a disk cache. Preparing a node launches
 * two loops on the IO dispatcher within the factory's two scopes. One loop takes a buffer from the
 * node's receive router, runs the filter and forwards the result to its send router; the other
 * loop hands each queued message to the node. The synchronous channel interfaces are bridged onto
 * kotlinx Channels by blocking in runBlocking. Closed or cancelled channels and intended-quit
 * errors set the node's quit flag, which both loops check after every pass before exiting.
 */
package com.samsung.android.sum.ext.graph

import android.media.MediaCodec
import android.util.Log
import com.samsung.android.sum.core.Def.tagOf
import com.samsung.android.sum.core.buffer.MediaBuffer
import com.samsung.android.sum.core.cache.DiskCache
import com.samsung.android.sum.core.channel.BufferChannel
import com.samsung.android.sum.core.descriptor.MFDescriptor
import com.samsung.android.sum.core.exception.ContentFilterOutException
import com.samsung.android.sum.core.exception.IntendedQuitException
import com.samsung.android.sum.core.filter.AsyncFilter
import com.samsung.android.sum.core.filter.MediaFilter
import com.samsung.android.sum.core.filter.MediaInputStreamFilter
import com.samsung.android.sum.core.filter.MediaOutputStreamFilter
import com.samsung.android.sum.core.filter.factory.MediaFilterFactory
import com.samsung.android.sum.core.graph.Graph
import com.samsung.android.sum.core.graph.GraphNodeBase
import com.samsung.android.sum.core.graph.MFGraphUnitFactory
import com.samsung.android.sum.core.message.Event
import com.samsung.android.sum.core.message.Message
import com.samsung.android.sum.core.message.MessageChannel
import com.samsung.android.sum.ext.buffer.mutableBufferOf
import com.samsung.android.sum.ext.format.mutableImageFormatOf
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.function.Function
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import y.d_2

/**
 * [MFGraphUnitFactory] for Coroutine Framework
 * This uses simple [kotlinx.coroutines.Job] and [Channel] for launching internal thread
 *
 * @param dispatcher dispatcher of the default coroutine scopes
 * @property dataCoroutine dispatcher [CoroutineScope] for handling data transmission
 * @property messageCoroutine dispatcher [CoroutineScope] for handling message delivery
 * @property diskCacheConfig a configuration of the disk cache :: [DiskCache]
 * @param builderConstitutor a configuration for builder of this factory
 */
internal class CoroutineMFGraphUnitFactory(
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val dataCoroutine: CoroutineScope = CoroutineScope(dispatcher),
    private val messageCoroutine: CoroutineScope = CoroutineScope(dispatcher),
    private val diskCacheConfig: DiskCacheConfig? = null,
    builderConstitutor: (MediaFilterFactory.Builder) -> Unit = {}
) : MFGraphUnitFactory(builderConstitutor) {

    // =============================================================================================
    // MFGraphUnitFactory
    // =============================================================================================
    override fun newBufferChannel(capacity: Int): BufferChannelImpl = BufferChannelImpl(capacity = capacity)

    // Every node created here launches its loops in the same two factory scopes, so cancelling
    // dataCoroutine or messageCoroutine reaches the loops of all those nodes.
    override fun newNode(impl: MediaFilter): GraphNodeImpl<MediaFilter> = GraphNodeImpl(impl, dataCoroutine, messageCoroutine)

    override fun newDiskCache(): DiskCache {
        // A disk cache can only be built when a configuration was given; otherwise requireNotNull
        // throws IllegalArgumentException.
        val config = requireNotNull(diskCacheConfig) { "no disk-cache configuration given" }
        return object : DiskCache {
            /**
             * The store is held in a var because clear replaces it with a newly opened one built
             * from the same cacheDir and maxSize.
             */
            private var diskCache = d_2.x(config.cacheDir, config.maxSize)

            override fun clear() {
                // The store is closed before its directory is emptied and then reopened, so later
                // get and put calls work against an empty cache.
                diskCache.close()
                // delete the contents of the cache directory
                y.f_2.a(diskCache.a)
                diskCache = d_2.x(config.cacheDir, config.maxSize)
            }

            override fun close() {
                diskCache.close()
            }

            /**
             * A non-null lookup result is cast to an array of files and its first element is
             * returned; a key with no entry yields null.
             */
            override fun get(key: String): File? = diskCache.t(key)?.let { (it.a as Array<File>)[0] }

            override fun put(key: String, writer: Function<File, Boolean>) {
                // When the key already resolves, put does nothing and writer is never called, so
                // an existing entry is never overwritten.
                if (diskCache.t(key) != null) {
                    // already complete cache
                } else {
                    // A null result here is treated as another put for the same key being in
                    // progress; the call throws instead of waiting.
                    val editor = diskCache.i(key) ?: throw IllegalStateException("Had two simultaneous puts for: $key")
                    try {
                        val file = editor.b()
                        if (!file.exists()) {
                            Log.d(TAG, "create new cache file: $file")
                            // The writer always receives a file that exists, possibly empty; only
                            // a true return lets the entry be committed.
                            file.createNewFile()
                        }
                        if (writer.apply(file)) {
                            // commit the edit
                            d_2.a(editor.d as d_2, editor, true)
                            // Setting this flag right after the commit tells the finally block not
                            // to abort. If writer returns false or throws, the flag stays unset
                            // and the edit is aborted.
                            editor.a = true
                        }
                    } finally {
                        // An IOException raised while aborting is swallowed so that it cannot hide
                        // an exception already thrown by writer.
                        if (!editor.a) {
                            try {
                                // abort the uncommitted edit
                                editor.a()
                            } catch (ignored: IOException) {
                            }

                        }
                    }
                }
            }
        }
    }

    override fun parallelizeFilter(factory: MediaFilterFactory, descriptor: MFDescriptor, successor: MediaFilter?): MediaFilter {
        // The successor is wrapped so it runs on its own IO coroutine in dataCoroutine; a null
        // successor throws NullPointerException through the !! operator.
        return AsyncFilterImpl(dataCoroutine, successor!!)
    }

    // =============================================================================================
    // CoroutineChannel-implementation
    // =============================================================================================
    class BufferChannelImpl(private var capacity: Int, private var channel: Channel<MediaBuffer> = Channel(capacity)) : BufferChannel {

        /**
         * The calling thread blocks until a buffer arrives. Once the channel is closed and
         * drained, ClosedReceiveChannelException propagates, and node loops treat it as end of
         * stream.
         */
        override fun receive(): MediaBuffer = runBlocking {
            channel.receive().also {
                Log.d(TAG, "[${channel.hashCode()}${Thread.currentThread().name}] receive buffer from channel: (closedForSend=${channel.isClosedForSend}, empty=${channel.isEmpty})")
            }
        }

        override fun send(data: MediaBuffer) {
            runBlocking {
                try {
                    Log.d(TAG, "[${channel.hashCode()}${Thread.currentThread().name}] send buffer to channel: (closedForSend=${channel.isClosedForSend}, empty=${channel.isEmpty})")
                    // The buffer-info extra is read only to log its presentation time; it does not
                    // affect what is sent.
                    if (data.containsExtra("buffer-info")) {
                        data.getExtra<MediaCodec.BufferInfo>("buffer-info").apply {
                            Log.d(TAG, "bufferInfo=$presentationTimeUs[us]")
                        }
                    }
                    // With Channel(capacity), a send suspends while capacity buffers are queued,
                    // so runBlocking blocks the producer and slows it to the consumer's pace. For
                    // example, with capacity 2 a third send waits until one buffer is received.
                    channel.send(data)
                } catch (e: CancellationException) {
                    // Only cancellation is swallowed here, which drops the buffer; a
                    // ClosedSendChannelException from a closed channel still reaches the caller.
                    Log.d(TAG, "canceled buffer-channel: ${e.message}")
                }
            }
        }

        override fun cancel() {
            // Cancelling discards queued buffers and makes both sides fail at once, whereas close
            // lets the receiver drain queued buffers before it sees the end.
            channel.cancel()
        }

        override fun close() {
            channel.close()
        }

        override fun isClosedForReceive(): Boolean = channel.isClosedForReceive

        override fun isClosedForSend(): Boolean = channel.isClosedForSend

        override fun setCapacity(capacity: Int) {
            // A fresh, empty channel of the new capacity replaces the old one; buffers still
            // queued in the old channel are not carried over.
            this.channel = Channel(capacity)
        }

        override fun toString(): String {
            return "[${channel.hashCode()}]$channel, closedForSend=${channel.isClosedForSend}, closedForReceive=${channel.isClosedForReceive}empty=${channel.isEmpty}"
        }
    }

    // ============================================
    // GraphNodeImpl
    // ============================================

    class GraphNodeImpl<T>(
        private val impl: T,
        private val dataCoroutine: CoroutineScope,
        private val messageCoroutine: CoroutineScope
    ) : GraphNodeBase<T>(impl!!, MessageChannelImpl()) {
        private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            Log.w(TAG, "exception occur: $exception")
        }

        init {
            // The message channel carries the node's id, so both report the same identifier.
            messageChannel.id = nodeId
        }

        /**
         * The impl is cast to MediaFilter, so a node whose T is not a MediaFilter throws
         * ClassCastException here and in resume and prepare.
         */
        override fun pause() {
            (impl as MediaFilter).pause()
        }

        override fun resume() {
            (impl as MediaFilter).resume()
        }

        override fun prepare(option: Graph.Option) {
            // Base preparation completes before either loop is launched.
            super.prepare(option)

            (impl as MediaFilter).also { filter ->
                dataCoroutine.launch(Dispatchers.IO) {
                    Log.d(TAG, "launch IO-thread ${Thread.currentThread().name} for $nodeId node")

                    // The variable is declared outside the loop so the cancellation handler can
                    // release the buffer received in the current pass.
                    var input: MediaBuffer? = null
                    while (true) {
                        try {
                            // Clearing input at the start of each pass keeps a buffer that a
                            // previous pass already forwarded from being released again if
                            // cancellation hits during receive.
                            input = null
                            // Input-stream filters have no upstream, so each pass builds a dummy
                            // image buffer that drives one filter run.
                            input = if (filter !is MediaInputStreamFilter) {
                                receiveRouter.receive().also {
                                    Log.d(TAG, "[$nodeId] receive input buffer")
                                }
                            } else {
                                MediaBuffer.mutableOf(mutableImageFormatOf()) // dummy buffer
                            }

                            val output = mutableBufferOf()
                            // A buffer without the key-frame flag is filtered as it is. A buffer
                            // with the flag is unpacked with asList and must hold at least two
                            // entries, or indexing buffers[1] throws, which the generic handler
                            // reports.
                            val dataBuffer = if (input!!.containFlags(MediaCodec.BUFFER_FLAG_KEY_FRAME).not()) {
                                input
                            } else {
                                // paired buffer: the first one is filtered, the second one is put to the output
                                val buffers = input.asList()
                                output.put(buffers[1])
                                buffers[0]
                            }

                            // run filter
                            filter.run(dataBuffer, output)
                            // A filter may pass its input through as the output. Releasing it then
                            // would free the buffer being sent downstream, so the input is
                            // released only when the output holds something else.
                            if (dataBuffer != output.get()) {
                                dataBuffer.release()
                            }

                            // Output-stream filters end the chain, so their output container is
                            // released instead of being forwarded.
                            if (filter !is MediaOutputStreamFilter) {
                                Log.d(TAG, "[$nodeId] send output buffer: $output")
                                sendRouter.send(output.reset())
                            } else {
                                output.release()
                            }
                        } catch (e: ClosedReceiveChannelException) {
                            // receive sub-buffer from upper filter.
                            // close job if the channel is closed
                            Log.i(TAG, "[$nodeId] input reached EOS to receive")
                            // An upstream channel that is closed and drained ends this node's data
                            // loop.
                            setQuit(true)
                        } catch (e: ClosedSendChannelException) {
                            // send sub-buffer to lower filter.
                            // close job if the channel is closed
                            Log.i(TAG, "[$nodeId] output reached EOS to send, cancel input channel")
                            setQuit(true)
                        } catch (e: CancellationException) {
                            // On cancellation, the buffer received in this pass, if any, is
                            // released before the loop exits.
                            input?.release()
                            Log.d(TAG, "[$nodeId] canceled: ${e.message}")
                            setQuit(true)
                        } catch (e: Exception) {
                            // Any other error goes to onException, which decides whether the loop
                            // continues. For example, an error the client handler accepts leaves
                            // the quit flag unset, and the next pass runs.
                            this@GraphNodeImpl.onException(e)
                        } finally {
                            Log.d(TAG, "[$nodeId] isQuit=${isQuit()}")
                            // The check sits in finally, so every path, including a successful
                            // pass, ends the loop once the flag is set. The message loop can also
                            // set that flag.
                            if (isQuit()) {
                                Log.d(TAG, "Exit IO-thread ${Thread.currentThread().name} for $nodeId node")
                                break
                            }
                        }
                    }
                }

                // The message loop runs separately in messageCoroutine and shares only the quit
                // flag with the data loop.
                messageCoroutine.launch(Dispatchers.IO) {
                    Log.d(TAG, "launch message-thread ${Thread.currentThread().name} for $nodeId node")

                    val messageChannel = getMessageChannel()
                    while (true) {
                        try {
                            // Receive blocks until a message arrives, so a quit set by the data
                            // loop is noticed here only after the next message or after the
                            // channel closes.
                            onMessageReceived(messageChannel.receive())
                        } catch (e: ClosedReceiveChannelException) {
                            Log.d(TAG, "[$nodeId] receive message channel closed")
                            setQuit(true)
                        } catch (e: ClosedSendChannelException) {
                            Log.d(TAG, "[$nodeId] send message channel closed")
                            setQuit(true)
                        } catch (e: CancellationException) {
                            Log.d(TAG, "[$nodeId] canceled: ${e.message}")
                            setQuit(true)
                        } catch (e: Exception) {
                            this@GraphNodeImpl.onException(e)
                        } finally {
                            if (isQuit()) {
                                Log.d(TAG, "Exit message-thread ${Thread.currentThread().name} for $nodeId node")
                                break
                            }
                        }
                    }
                }
            }
        }

        /**
         * An IntendedQuitException stops the node quietly. Any other error is logged, except
         * ContentFilterOutException, and is offered to the exception handler. Only when the
         * handler is absent or does not return true is an event carrying the exception published
         * and the node told to quit.
         */
        private fun onException(e: Exception) {
            when (e) {
                is IntendedQuitException -> {
                    Log.d(TAG, "error: ${e.message}")
                    setQuit(true)
                }
                else -> {
                    if (e !is ContentFilterOutException) {
                        Log.e(TAG, "[$nodeId] error: ${e.message ?: e}")
                    }

                    if (getExceptionHandler()?.apply(e) != true) {
                        Log.d(TAG, "send error to client: ${e.message}")
                        messagePublisher.sendMessage(Event.of(-2, e))
                        setQuit(true)
                    }
                }
            }
        }
    }

    // The channel has unlimited capacity, so send never suspends while the channel is open.
    // Sending after close throws ClosedSendChannelException, and receiving after close and drain
    // throws ClosedReceiveChannelException.
    class MessageChannelImpl(private var id: String = "", private val channel: Channel<Message> = Channel(Channel.UNLIMITED)) : MessageChannel {
        override fun receive(): Message = runBlocking {
            channel.receive()
        }

        override fun send(data: Message) = runBlocking {
            channel.send(data)
        }

        override fun cancel() {
            channel.cancel()
        }

        override fun close() {
            channel.close()
        }

        override fun getId(): String = id

        override fun isClosedForReceive(): Boolean = channel.isClosedForReceive

        override fun isClosedForSend(): Boolean = channel.isClosedForSend

        override fun setId(id: String) {
            this.id = id
        }

        override fun toString(): String {
            return "$channel, closedForSend=${channel.isClosedForSend}, closedForReceive=${channel.isClosedForReceive}empty=${channel.isEmpty}"
        }
    }

    class AsyncFilterImpl(private val coroutine: CoroutineScope, filter: MediaFilter) : AsyncFilter(filter) {

        /**
         * The base preparation runs first; then one IO coroutine repeatedly takes an input, runs
         * the successor on it and sends the result onward, until a channel closes or an error
         * occurs.
         */
        override fun prepare() {
            Log.d(TAG, "[${getId()}] prepare to parallelize filter")
            super.prepare()
            coroutine.launch(Dispatchers.IO) {
                Log.d(TAG, "launch IO-thread ${Thread.currentThread().name} for $identifier node")

                try {
                    while (true) {
                        val input = inputChannel.receive()
                        Log.d(TAG, "[${getId()}] receive input buffer")
                        val output = successor.run(input)
                        Log.d(TAG, "[${getId()}] send output buffer")
                        outputChannel.send(output)
                    }
                } catch (e: ClosedReceiveChannelException) {
                    // receive sub-buffer from upper filter.
                    // close job if the channel is closed
                    Log.i(TAG, "[${getId()}] input reached EOS to receive")
                    // Closing the output channel carries end of stream to the next consumer once
                    // it has drained the queued results.
                    outputChannel.close()
                } catch (e: ClosedSendChannelException) {
                    // send sub-buffer to lower filter.
                    // close job if the channel is closed
                    Log.i(TAG, "[${getId()}] output reached EOS to send, cancel input channel")
                    // Cancelling the input channel makes the upstream producer fail on its next
                    // send, stopping work whose results could no longer be delivered.
                    inputChannel.cancel()
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    Log.w(TAG, "[${getId()}] canceled: $e")
                } catch (e: Exception) {
                    Log.e(TAG, "[${getId()}] error: $e")
                    outputChannel.close()
                    // On an unexpected error, both sides are shut: downstream sees end of stream
                    // and upstream is cancelled.
                    inputChannel.cancel()
                }
            }
        }

        /**
         * The value is set at construction and read only in the log line inside the launched
         * coroutine, which starts after prepare is called.
         */
        private val identifier = filter.descriptor.filterId
        private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            Log.w(TAG, "exception occur: $exception")
        }
    }

    companion object {
        /**
         * A single tag is shared by every nested class's log output, so messages from channels,
         * nodes and async filters are filtered together.
         */
        val TAG: String = tagOf(CoroutineMFGraphUnitFactory::class.java)
    }
}
