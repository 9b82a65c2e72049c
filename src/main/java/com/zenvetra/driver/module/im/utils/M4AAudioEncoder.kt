/*
 * Records mono 16-bit PCM from the microphone at 44100 Hz, encodes it to AAC-LC with MediaCodec
 * and writes each frame with a 7-byte ADTS header to outputPath. Construction creates and starts
 * the recorder, encoder and optional noise suppressor. start() opens the file and launches one
 * encode thread that loops reading, encoding and writing, and reports a 0–1 volume level about
 * every 50 ms. stop() clears the shared volatile isRunning flag and blocks on this object's
 * monitor until the thread has released everything and called setFinished(). The thread then reads
 * the file's duration and reports completion.
 */
package com.zenvetra.driver.module.im.utils

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.media.audiofx.NoiseSuppressor
import android.os.Process
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.log10

class M4AAudioEncoder(
    val outputPath: String, private val onRecordListener: OnRecordListener? = null
) {
    /**
     * The ADTS header is built from SAMPLE_RATE_INDEX and CHANNELS, so changing SAMPLE_RATE or
     * CHANNEL_CONFIG also needs these two to match.
     */
    companion object {
        private const val TAG = "M4AAudioEncoder"
        const val SAMPLE_RATE = 44100

        // ✅ 录音参数
        const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT

        // ✅ AAC 编码参数
        const val BIT_RATE = 32000  // 32 kbps

        // ✅ AAC 压缩参数
        private const val CHANNELS = 1
        private const val SAMPLE_RATE_INDEX = 4 // 44100Hz 对应索引 4
    }


    // ✅ 最小 buffer 大小
    private val bufferSize = AudioRecord.getMinBufferSize(
        SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT
    )

    // ✅ 使用 AtomicLong 优化线程安全
    private val startTime = AtomicLong(0)
    /**
     * startTime and updateTime are written only by the encode thread. startTime is set from the
     * first successful read, so reported durations exclude any time spent before audio arrived.
     */
    private val stopTime = AtomicLong(0)
    private val updateTime = AtomicLong(0)

    // ✅ 语音音量检测范围
    private val quietThresholdDb = -60.0f   // 安静
    /**
     * Together with quietThresholdDb, this sets the 50 dB window that normalizeDbToAmplitude maps
     * linearly onto 0–1.
     */
    private val normalSpeakMaxDb = -10.0f   // 大声说话上限

    /**
     * All callbacks except errors raised during construction or stop() run on the encode thread.
     * onRecordComplete runs in the thread's finally block, so it also follows a reported error.
     */
    interface OnRecordListener {
        fun onRecordComplete(encoder: M4AAudioEncoder, outputPath: String, duration: Long)
        fun onError(error: String)
        fun onRecording(volumeLevel: Float, duration: Long)
    }

    // ✅ 振幅计算（返回 0-1）
    private fun calculateAmplitude(buffer: ByteArray, readSize: Int): Float {
        // ✅ 必须用实际读取的样本数，而不是buffer总长度
        val sampleCount = readSize / 2

        // Samples are little-endian signed 16-bit; a trailing odd byte is ignored because
        // sampleCount rounds down.
        var sum = 0.0

        // 只遍历真实有数据的部分
        for (i in 0 until sampleCount) {
            val sample = ((buffer[2 * i + 1].toInt() shl 8) or (buffer[2 * i].toInt() and 0xFF)).toShort().toDouble()
            sum += sample * sample
        }

        // Worked example: an RMS of about 1036 gives 20·log10(1036/32767) ≈ −30 dB, which maps to
        // (−30+60)/50 = 0.6 and then √0.6 ≈ 0.77.
        val rms = Math.sqrt(sum / sampleCount)

        // ✅ 防止 log10(0)
        val db = if (rms > 0.0) {
            (20 * log10(rms / 32767.0)).toFloat()
        } else {
            quietThresholdDb - 10  // 安静时返回更低值
        }

        // ✅ dB 转换为 amplitude (返回0-1，用于UI显示)
        val amplitude = normalizeDbToAmplitude(db)

        // The square root lifts quiet levels so the waveform shows small movements; it keeps 0 and
        // 1 fixed.
        val finalAmp = Math.sqrt(amplitude.toDouble()).toFloat()

        return finalAmp
    }

    @Volatile
    private var isRunning = true

    /**
     * This is true from construction until stop() is called, whether or not start() has run.
     */
    fun isRecording(): Boolean = isRunning

    /**
     * Property initializers run in declaration order, so audioRecord already exists when
     * createMediaCodec's failure path releases it.
     */
    private val audioRecord: AudioRecord = createAudioRecord(bufferSize)
    private val mediaCodec: MediaCodec = createMediaCodec(bufferSize)

    private var noiseSuppressor: NoiseSuppressor? = null

    /**
     * If NoiseSuppressor fails, the error is only printed and recording continues. If
     * startRecording fails, all three resources are released and onError is called, but the object
     * is still constructed.
     */
    init {
        mediaCodec.start()
        // ✅ 初始化降噪器（必须在 AudioRecord 创建后）
        try {
            if (NoiseSuppressor.isAvailable()) {
                noiseSuppressor = NoiseSuppressor.create(audioRecord.audioSessionId)
            }
            noiseSuppressor?.enabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            audioRecord.startRecording()
        } catch (e: Exception) {
            mediaCodec.release()
            noiseSuppressor?.release()
            noiseSuppressor = null
            audioRecord.release()
            onRecordListener?.onError(e.toString())
        }
    }

    // ✅ 创建 AAC 专用的编码器
    private fun createMediaCodec(bufferSize: Int): MediaCodec {
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)

        val format = MediaFormat().apply {
            setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC)
            setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE)
            setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1)
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize)
            setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
            setInteger(
                MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC // 标准 AAC 配置
            )
        }

        try {
            codec.configure(
                format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE
            )
        } catch (e: Exception) {
            codec.release()
            audioRecord.release()
            throw IOException(e)
        }

        return codec
    }

    // ✅ 生成标准的 ADTS 头部（AAC 压缩流必须的）
    private fun createAdtsHeader(frameLength: Int): ByteArray {
        // ADTS stores the audio object type minus one, so AAC-LC (2) becomes 1.
        val profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC - 1
        val freqIdx = SAMPLE_RATE_INDEX
        val chanCfg = CHANNELS

        // ADTS 头部总长度为 7 字节
        val packetLen = 7 + frameLength

        val header = ByteArray(7)

        // Syncword (12 bits) + ID (1 bit) + Layer (2 bits) + Protection Absent (1 bit)
        header[0] = 0xFF.toByte()
        header[1] = 0xF1.toByte()

        // Profile (2 bits) + Sampling Rate Index (4 bits) + Private Bit (1 bit) + Channel Config (3 bits) first bit
        header[2] = (((profile shl 6
                ) and 0xC0) or ((freqIdx shl 2) and 0x3C) or ((chanCfg shr 2) and 0x01)).toByte()

        // Channel Config (remaining 2 bits) + frame length (2 bits)
        header[3] = (((chanCfg shl 6) and 0xC0) or ((packetLen shr 11) and 0x03)).toByte()

        // Frame length (中间 8 bits)
        header[4] = ((packetLen shr 3) and 0xFF).toByte()

        // ✅ Frame length (最后 3 bits) + Buffer fullness (5 bits)
        // 计算：((packetLen & 7) << 5) | 0x1F
        header[5] = (((packetLen and 7
                ) shl 5) or 0x1F).toByte()

        // Buffer fullness (remaining 6 bits) + Number of frames - 1 (2 bits)
        header[6] = 0xFC.toByte()

        // Example: a 200-byte frame gives packetLen 207, so header[3] carries 0 length bits,
        // header[4] = 207>>3 = 25 and header[5] = (7<<5)|0x1F = 0xFF.
        return header
    }

    // ✅ dB 到振幅的转换
    private fun normalizeDbToAmplitude(db: Float): Float {
        // Values at or below −60 dB map to 0, values at or above −10 dB map to 1, and a value such
        // as −35 dB maps to 0.5.
        return when {
            db < quietThresholdDb -> 0.0f  // 低于 -60dB 认为是完全安静

            db >= normalSpeakMaxDb -> 1.0f   // 高于-10dB 视为大声说话

            else -> (db - quietThresholdDb) / (normalSpeakMaxDb - quietThresholdDb)
        }
    }

    fun start() {
        // FileOutputStream creates or truncates the file and throws on the caller's thread before
        // any encode thread starts.
        start(FileOutputStream(outputPath))
    }

    // ✅ 创建 AudioRecord
    @SuppressLint("MissingPermission")
    private fun createAudioRecord(bufferSize: Int): AudioRecord {
        // The recorder's internal buffer is ten times the minimum, while each read uses only the
        // minimum size, so reads that fall behind have room to catch up.
        return AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize * 10 // ✅ 增大缓冲区到 10 倍
        )
    }

    // ✅ 录制线程
    private fun start(outputStream: OutputStream) {
        // This thread is the sole user of the codec and recorder once start() has run; no other
        // method touches them afterwards.
        val encodeThread = Thread({
            // ✅ 设置音频线程优先级
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO)

            val bufferInfo = MediaCodec.BufferInfo()
            val inputBuffer = ByteArray(bufferSize)

            try {
                // These are the deprecated buffer arrays, fetched once after mediaCodec.start();
                // the indexes returned by dequeue calls refer into them.
                val inputBuffers = mediaCodec.inputBuffers
                val outputBuffers = mediaCodec.outputBuffers
                do {
                    // ✅ 传入当前的 isRunning 状态，让 handleCodecInput 知道何时是最后一帧
                    val running = isRunning

                    // 输入端处理
                    handleCodecInput(
                        audioRecord, inputBuffer, mediaCodec, inputBuffers, running
                    )

                    // 输出端处理
                    handleCodecOutput(
                        mediaCodec, outputBuffers, bufferInfo, outputStream
                    )
                } while (running)

                // Keeps draining until the codec returns the end-of-stream buffer, for at most 1 s
                // (end-of-stream is not queued when no input buffer was free on the last pass).
                val drainEnd = System.currentTimeMillis() + 1000
                while ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0
                    && System.currentTimeMillis() < drainEnd) {
                    handleCodecOutput(
                        mediaCodec, outputBuffers, bufferInfo, outputStream
                    )
                }

                // ✅ 录制停止后记录时间
                stopTime.set(System.currentTimeMillis())
            } catch (e: IOException) {
                onRecordListener?.onError(e.toString())
            } catch (e: IllegalStateException) {
                onRecordListener?.onError(e.toString())
            } finally {
                // Each stop or release is wrapped because a failed startRecording in init may
                // already have released these objects, which makes the calls throw
                // IllegalStateException.
                try {
                    mediaCodec.stop()
                } catch (e: IllegalStateException) {
                }
                try {
                    audioRecord.stop()
                } catch (e: IllegalStateException) {
                }
                try {
                    mediaCodec.release()
                } catch (e: IllegalStateException) {
                }
                audioRecord.release()
                noiseSuppressor?.apply {
                    try {
                        release()
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                    this@M4AAudioEncoder.noiseSuppressor = null
                }
                try {
                    outputStream.close()
                } catch (e: IOException) {
                }
                // The stream is closed before this line, so the file is complete by the time
                // stop() returns.
                setFinished()

                // The duration comes from the written file's metadata in milliseconds, not from
                // startTime, and it is 0 if that cannot be read.
                val duration = getM4aDuration(outputPath)
                onRecordListener?.onRecordComplete(this, outputPath, duration)
            }
        }, "M4AAudioEncoder")

        encodeThread.start()
    }

    // ✅ 读取麦克风数据并送入编码器
    private fun handleCodecInput(
        audioRecord: AudioRecord,
        audioRecordBuffer: ByteArray,
        mediaCodec: MediaCodec,
        inputBuffers: Array<ByteBuffer>,
        isRunning: Boolean
    ) {
        // 从麦克风读取 audio，只有成功读取到音频才进行波形计算
        val length = audioRecordBuffer.size
        // ✅ 读取整个缓冲区
        val readBytes = audioRecord.read(
            audioRecordBuffer, 0, length
        )

        // read returns 0 or a negative error code when no audio arrived; then no level is computed
        // and no callback fires.
        if (readBytes > 0) {
            // ✅ 只取实际读到的数据，保证波形图能正确显示
            val actualBuffer = audioRecordBuffer.copyOf(readBytes)

            // ✅ 计算实时分贝波形
            val volumeLevel = calculateAmplitude(actualBuffer, readBytes)
            val currentTime = System.currentTimeMillis()

            // 初始化起始时间
            if (startTime.get() == 0L && updateTime.get() == 0L) {
                startTime.set(currentTime)
                updateTime.set(currentTime)
            }

            // ✅ 每 50ms 回调一次
            if (currentTime - updateTime.get() >= 50) {
                updateTime.set(currentTime)
                onRecordListener?.onRecording(volumeLevel, currentTime - startTime.get())
            }
        }

        // ✅ 始终尝试获取输入缓冲区，即使没有读到数据
        val inputBufferId = mediaCodec.dequeueInputBuffer(10000)
        if (inputBufferId >= 0) {
            val inputBuffer = inputBuffers[inputBufferId]
            inputBuffer.clear()

            // 刚读取的数据统一放到 Codec Buffer 中
            inputBuffer.put(audioRecordBuffer)
            val isLastPacket = !isRunning

            // Only readBytes are counted even though the whole array was copied in. A failed read
            // (negative) queues an empty buffer, so the end-of-stream flag still reaches the codec
            // on the last pass.
            mediaCodec.queueInputBuffer(
                inputBufferId, 0, // 原始写入偏移为 0
                maxOf(readBytes, 0),
                0, if (isLastPacket) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
            )
        }
    }

    // ✅ 输出处理
    private fun handleCodecOutput(
        mediaCodec: MediaCodec,
        outputBuffers: Array<ByteBuffer>,
        bufferInfo: MediaCodec.BufferInfo,
        outputStream: OutputStream
    ) {
        var outputBuffers = outputBuffers
        var outputBufferId = mediaCodec.dequeueOutputBuffer(
            bufferInfo, 0  // ✅ 不等待，立即返回避免卡顿
        )

        // Every buffer ready now is drained without waiting. Other INFO codes, such as a format
        // change, simply lead to the next dequeue.
        while (outputBufferId != MediaCodec.INFO_TRY_AGAIN_LATER) {
            when {
                outputBufferId >= 0 -> {
                    val outBuffer = outputBuffers[outputBufferId]
                    outBuffer.position(bufferInfo.offset)
                    outBuffer.limit(bufferInfo.offset + bufferInfo.size)

                    // 跳过配置数据帧 (CodecConfig)
                    if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                        val frameLength = bufferInfo.size - bufferInfo.offset
                        val adtsHeader = createAdtsHeader(frameLength)
                        outputStream.write(adtsHeader)

                        val data = ByteArray(outBuffer.remaining())
                        outBuffer.get(data)
                        outputStream.write(data)
                    }

                    outBuffer.clear()
                    mediaCodec.releaseOutputBuffer(outputBufferId, false)
                }

                outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                    @Suppress("DEPRECATION")
                    outputBuffers = mediaCodec.outputBuffers
                }
            }

            outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, 0)
        }
    }

    /**
     * The method is synchronized so notifyAll holds the monitor that stop() waits on.
     */
    @Synchronized
    private fun setFinished() {
        finished = true
        (this as Object).notifyAll()
    }

    private var finished = false
    private var failed = false

    // ✅ 停止录制并等待编码线程结束
    @Synchronized
    fun stop() {
        isRunning = false  // ✅ 首先停止循环

        // ✅ 等待编码线程完全结束
        while (!finished) {
            try {
                (this as Object).wait(0)
            } catch (e: InterruptedException) {
                e.printStackTrace()
                onRecordListener?.onError("stop Error")
            }
        }
    }

    // ✅ 获取时长
    fun getM4aDuration(filePath: String): Long {
        // Returns milliseconds, or 0 when the metadata is absent or the file cannot be opened.
        var duration = 0L
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(filePath)
            val durationStr: String? = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            if (durationStr != null) {
                duration = durationStr.toLong()// 获取时间
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr.release()
        } // 释放资源
        return duration
    }

}
