/*
 * Plays audio from a URL inside an Android Service, driven either by start intents that carry an
 * action name or by bound clients calling the public methods through the local binder. playAudio
 * releases the current MediaPlayer, builds a new one whose listeners start playback once
 * asynchronous preparation ends and release it on completion or error, and then publishes it as
 * the current player. playerLock guards the player and its related fields, while callbacksLock
 * guards the listener list that every notify helper walks. During playback a main-looper runnable
 * reports the position once a second.
 */
package com.zenvetra.driver.module.im.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AudioPlayerService : Service() {
    companion object {
        private const val TAG = "AudioPlayerService"
    }
    /**
     * Handed out unchanged by every onBind, so all bound clients share this one service instance.
     */
    private val binder = AudioPlayerBinder()
    /**
     * Null whenever nothing is loaded; it is replaced or cleared under playerLock, and listeners
     * compare their own player against it before clearing it.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Volatile so that reads outside playerLock, such as the progress runnable's, see the latest
     * value.
     */
    @Volatile var currentUrl: String? = null
        private set
    /**
     * Milliseconds as reported by MediaPlayer once preparation completes; it is 0 before that and
     * after any release.
     */
    var duration: Long = 0
        private set
    /**
     * Cleared by pause, stop, completion and errors, and checked by the progress runnable before
     * it reschedules itself.
     */
    @Volatile var isAudioPlaying: Boolean = false
        private set


    /**
     * Listeners get each event once; registerCallback skips duplicates, so repeated registration
     * does not double the notifications.
     */
    private val callbacks = mutableListOf<AudioPlayerCallback>()
    private val callbacksLock = ReentrantLock()
    /**
     * Held across each whole teardown-and-rebuild so that two callers never both install a player,
     * and taken by the completion and error listeners before they release one.
     */
    private val playerLock = ReentrantLock()

    /**
     * Only logs timing while a clip plays; nothing in playback depends on it.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Bound to the main looper, so progress callbacks always arrive on the main thread, whatever
     * thread started playback.
     */
    private val progressUpdateHandler = Handler(Looper.getMainLooper())
    private var progressUpdateRunnable: Runnable? = null

    /**
     * Gives in-process clients direct access to the service and its callback registration, with no
     * IPC marshalling.
     */
    inner class AudioPlayerBinder : Binder() {
        val service: AudioPlayerService get() = this@AudioPlayerService
        fun registerCallback(callback: AudioPlayerCallback) = this@AudioPlayerService.registerCallback(callback)
        fun unregisterCallback(callback: AudioPlayerCallback) = this@AudioPlayerService.unregisterCallback(callback)
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * Progress updates are cancelled before the player is released, so no queued runnable runs
     * against a torn-down player.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopProgressUpdate()
        stopAudio()
    }

    /**
     * Unknown or missing actions are ignored, and PLAY with a missing or blank audio_url does
     * nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.action?.let { action ->
            when (action) {
                "PLAY" -> intent.getStringExtra("audio_url")?.let { url ->
                    if (url.isNotBlank()) {
                        playAudio(url)
                    }
                }
                "STOP" -> stopAudio()
                "PAUSE" -> pauseAudio()
                "RESUME" -> resumeAudio()
            }
        }
        // If the system kills the process, the service is not recreated, so a pending command is
        // not replayed.
        return START_NOT_STICKY
    }

    /**
     * Listeners fire only after prepareAsync completes, so this returns before any sound plays;
     * onPrepared and then onPlaybackStarted report the real start.
     */
    fun playAudio(url: String) {
        playerLock.withLock {
            Log.d(TAG, "playAudio called for URL: $url")
            // The old player is torn down only when a URL is recorded for it; each of stop, reset
            // and release is tried separately so that one failure does not skip the others.
            mediaPlayer?.let { mp ->
                if (currentUrl.isNullOrBlank()) return@let
                Log.d(TAG, "Stopping current playback: $currentUrl")
                try {
                    if (mp.isPlaying) mp.stop()
                } catch (e: Exception) {
                    Log.w(TAG, "Error stopping current player: ${e.message}")
                }
                try {
                    mp.reset()
                } catch (e: Exception) {
                    Log.w(TAG, "Error resetting current player: ${e.message}")
                }
                try {
                    mp.release()
                } catch (e: Exception) {
                    Log.w(TAG, "Error releasing current player: ${e.message}")
                }
                // Listeners of the released player compare themselves to this field, so clearing
                // it here keeps them from clearing the player that is about to be installed.
                mediaPlayer = null
                currentUrl = null
                isAudioPlaying = false
                duration = 0
                notifyPlaybackStopped()
            }

            // The block above clears currentUrl whenever it releases a player, so this returns
            // only when no player was released and the recorded URL equals the requested one.
            if (currentUrl == url) {
                return
            }

            // The listeners capture url from this call, so log lines and error messages name the
            // URL this player was built for.
            var newMediaPlayer: MediaPlayer? = MediaPlayer()

            // MediaPlayer listeners run on the creating thread's looper, or on the main looper;
            // only the completion and error listeners take playerLock.
            newMediaPlayer?.setOnPreparedListener { mp ->
                Log.d(TAG, "MediaPlayer prepared for: $url")
                // Set before notifyPrepared so that callbacks reading the field see the same value
                // they are passed.
                duration = mp.duration.toLong()
                notifyPrepared(duration)
                try {
                    mp.start()
                    val mpDuration = mp.duration.toLong()
                    // Runs for the clip length plus 500 ms and ticks every 500 ms; a 3000 ms clip
                    // gives a 3500 ms timer and about seven ticks.
                    mCountDownTimer = object : CountDownTimer(mpDuration + 500, 500) {
                        override fun onTick(millisUntilFinished: Long) {
                            if (mp != null) {
                                Log.d("===>", "onTick duration=" + mpDuration + " currentPosition=" + mediaPlayer?.currentPosition)
                            }
                        }

                        override fun onFinish() {
                            if (mp != null) {
                                Log.d("===>", "onFinish duration=" + mpDuration + " currentPosition=" + mediaPlayer?.currentPosition)
                            }
                        }
                    }
                    mCountDownTimer?.start()
                    // Set before startProgressUpdate, because the runnable stops at once if this
                    // flag is false.
                    isAudioPlaying = true
                    notifyPlaybackStarted()
                    startProgressUpdate()
                    Log.d(TAG, "Playback started for: $url")

                } catch (e: Exception) {
                    Log.e(TAG, "Failed to start playback for: $url, ${e.message}")
                    isAudioPlaying = false
                    notifyError("Failed to start: ${e.message}")
                    try {
                        mp.reset()
                        mp.release()
                    } catch (e2: Exception) {
                        Log.w(TAG, "Error releasing player after start failure: ${e2.message}")
                    }
                    // A newer playAudio may already have installed another player, so the shared
                    // fields are cleared only when the failed player is still the current one.
                    if (mediaPlayer === mp) {
                        mediaPlayer = null
                        currentUrl = null
                        duration = 0
                    }
                }
            }

            newMediaPlayer?.setOnBufferingUpdateListener { _, percent ->
                Log.d(TAG, "Buffering: $percent%")
            }

            newMediaPlayer?.setOnSeekCompleteListener { mp ->
                Log.d(TAG, "Seek completed to: ${mp.currentPosition}")
            }

            // isAudioPlaying is cleared and callbacks run before playerLock is taken, so listeners
            // hear of completion even while another call holds the lock.
            newMediaPlayer?.setOnCompletionListener { mp ->
                Log.d(TAG, "Playback completed for: $url")
                isAudioPlaying = false
                notifyPlaybackCompleted()
                // This takes playerLock, so it cannot clear or release a player that playAudio has
                // just installed.
                playerLock.withLock {
                    // The shared fields are cleared only when this player is still the current
                    // one.
                    if (mp === mediaPlayer) { // Ensure it's still the current player
                        try {
                            mp.reset() // Reset before releasing
                            mp.release()
                        } catch (e: Exception) {
                            Log.w(TAG, "Error releasing player after completion: ${e.message}")
                        }
                        mediaPlayer = null
                        currentUrl = null // Clear URL as playback is finished
                        duration = 0
                    }
                }
            }

            // Errors reset the same fields as completion, so after an error a new playAudio starts
            // from an empty state.
            newMediaPlayer?.setOnErrorListener { mp, what, extra ->
                Log.e(TAG, "MediaPlayer error for: $url, what=$what, extra=$extra")
                isAudioPlaying = false
                notifyError("MediaPlayer Error: what=$what, extra=$extra")
                playerLock.withLock {
                    if (mp === mediaPlayer) { // Ensure it's still the current player
                        try {
                            mp.reset()
                            mp.release()
                        } catch (e: Exception) {
                            Log.w(TAG, "Error releasing player after error: ${e.message}")
                        }
                        mediaPlayer = null
                        currentUrl = null // Clear URL as playback failed
                        duration = 0
                    }
                }
                // Returning true means the error is handled here, so MediaPlayer does not also
                // fire the completion listener.
                true // Indicate that we handled the error
            }

            // A data source that cannot be set leaves the player unpublished: it is released, and
            // mediaPlayer and currentUrl keep the values set above.
            try {
                newMediaPlayer?.setDataSource(url)
                newMediaPlayer?.prepareAsync()
                // Set mediaPlayer and currentUrl *after* prepareAsync to indicate we are trying to prepare this one.
                // If prepareAsync fails immediately (e.g. IOException), these won't be set for the failed instance.
                mediaPlayer = newMediaPlayer
                currentUrl = url
                Log.d(TAG, "New MediaPlayer prepared asynchronously for: $url")
            } catch (e: IOException) {
                Log.e(TAG, "IOException setting data source for: $url")
                notifyError("IOException: ${e.message}")
                try { newMediaPlayer?.release() } catch (e2: Exception) { Log.w(TAG, "Error releasing player after IO error: ${e2.message}")}
                // Do not assign newMediaPlayer to mediaPlayer if it failed this critically
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "IllegalArgumentException setting data source for: $url")
                notifyError("IllegalArgumentException: ${e.message}")
                try { newMediaPlayer?.release() } catch (e2: Exception) { Log.w(TAG, "Error releasing player after illegal argument error: ${e2.message}")}
            } catch (e: Exception) { // Catch other general exceptions
                Log.e(TAG, "Generic error setting data source for: $url")
                notifyError("Generic Error: ${e.message}")
                try { newMediaPlayer?.release() } catch (e2: Exception) { Log.w(TAG, "Error releasing player after generic error: ${e2.message}")}
            }
        }
    }

    /**
     * Does nothing when no player is loaded or it is not playing; the progress runnable then stops
     * itself on its next run, because isAudioPlaying is false.
     */
    fun pauseAudio() {
        playerLock.withLock {
            mediaPlayer?.let { mp ->
                if (mp.isPlaying) {
                    try {
                        mp.pause()
                        isAudioPlaying = false
                        notifyPlaybackPaused()
                    } catch (e: Exception) {
                        Log.e(TAG, "Error pausing player: ${e.message}")
                        notifyError("Error pausing: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Requires a loaded player with a recorded URL; a player still preparing is not playing, so
     * calling this before onPrepared would start it early.
     */
    fun resumeAudio() {
        playerLock.withLock {
            mediaPlayer?.let { mp ->
                if (!mp.isPlaying && currentUrl != null) {
                    try {
                        mp.start()
                        isAudioPlaying = true
                        notifyPlaybackResumed()
                        // Restarts the once-a-second progress loop that stopped when playback
                        // paused.
                        startProgressUpdate()
                    } catch (e: Exception) {
                        Log.e(TAG, "Error resuming player: ${e.message}")
                        notifyError("Error resuming: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Unlike completion, this always clears the current player and reports onPlaybackStopped; with
     * no player it does nothing and sends no callback.
     */
    fun stopAudio() {
        playerLock.withLock {
            mediaPlayer?.let { mp ->
                try {
                    if(mp.isPlaying) mp.stop()
                } catch (e: Exception) { Log.w(TAG, "Error stopping player: ${e.message}")}
                try {
                     mp.reset()
                } catch (e: Exception) { Log.w(TAG, "Error resetting player: ${e.message}")}
                try {
                    mp.release()
                } catch (e: Exception) { Log.w(TAG, "Error releasing player: ${e.message}")}
                
                mediaPlayer = null
                currentUrl = null
                isAudioPlaying = false
                duration = 0
                notifyPlaybackStopped()
            }
        }
    }

    /**
     * Reads the player without taking playerLock and returns 0 when nothing is loaded.
     */
    fun getCurrentPosition(): Long {
        return mediaPlayer?.currentPosition?.toLong() ?: 0L
    }

    /**
     * Every notify helper calls its listeners while holding callbacksLock, on whatever thread
     * raised the event, so a slow callback delays the others.
     */
    private fun notifyPrepared(duration: Long) {
        callbacksLock.withLock {
            callbacks.forEach { callback -> callback.onPrepared(duration) }
        }
    }

    private fun notifyPlaybackStarted() {
        callbacksLock.withLock {
            callbacks.forEach { callback -> callback.onPlaybackStarted() }
        }
    }

    private fun notifyPlaybackPaused() {
        callbacksLock.withLock {
            callbacks.forEach { callback -> callback.onPlaybackPaused() }
        }
    }

    private fun notifyPlaybackResumed() {
        callbacksLock.withLock {
            callbacks.forEach { callback -> callback.onPlaybackResumed() }
        }
    }

    private fun notifyPlaybackStopped() {
        callbacksLock.withLock {
            callbacks.forEach { callback -> callback.onPlaybackStopped() }
        }
    }

    private fun notifyPlaybackCompleted() {
        callbacksLock.withLock {
            // Iterates over a copy, so a callback may unregister itself during the loop; the lock
            // is reentrant, so that call succeeds on the same thread.
            callbacks.toList().forEach { callback -> callback.onPlaybackCompleted() }
        }
    }

    private fun notifyError(message: String) {
        callbacksLock.withLock {
            callbacks.toList().forEach { callback -> callback.onError(message) }
        }
    }

    private fun notifyProgress(currentPosition: Long, totalDuration: Long) {
        callbacksLock.withLock {
            callbacks.forEach { callback -> callback.onProgress(currentPosition, totalDuration) }
        }
    }

    /**
     * Cancels any earlier loop first, so resuming after a pause never runs two loops at once.
     */
    private fun startProgressUpdate() {
        stopProgressUpdate()
        progressUpdateRunnable = object : Runnable {
            override fun run() {
                // Reports and reschedules only while both flags agree that audio is playing; a
                // 30000 ms clip sends reports at about 0, 1000 and 2000 ms and so on until
                // playback ends.
                if (isAudioPlaying && mediaPlayer?.isPlaying == true) {
                    notifyProgress(mediaPlayer?.currentPosition?.toLong() ?: 0L, duration)
                    progressUpdateHandler.postDelayed(this, 1000)
                }
            }
        }.also { progressUpdateHandler.post(it) }
    }

    /**
     * Removes only the pending post; a run already in progress finishes normally.
     */
    private fun stopProgressUpdate() {
        progressUpdateRunnable?.let {
            progressUpdateHandler.removeCallbacks(it)
            progressUpdateRunnable = null
        }
    }

    fun registerCallback(callback: AudioPlayerCallback) {
        callbacksLock.withLock {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }
    }

    /**
     * Removing a callback that was never registered is a no-op.
     */
    fun unregisterCallback(callback: AudioPlayerCallback) {
        callbacksLock.withLock {
            callbacks.remove(callback)
        }
    }

    /**
     * Event order for one clip is onPrepared, onPlaybackStarted, then repeated onProgress, ending
     * with onPlaybackCompleted, onPlaybackStopped or onError.
     */
    interface AudioPlayerCallback {
        fun onPrepared(duration: Long)
        fun onPlaybackStarted()
        fun onPlaybackPaused()
        fun onPlaybackResumed()
        fun onPlaybackStopped()
        fun onPlaybackCompleted()
        fun onError(message: String)
        fun onProgress(position: Long, duration: Long)
    }
}
