/*
 * Lets JavaScript in a WebView play, pause and stop one audio track through a single MediaPlayer.
 * The state and fileName fields decide whether play resumes the paused track or loads a new one.
 * pause and stop act only from the states that allow them. Constant.HTML_TYPE decides whether the
 * audio comes from the app's assets or from the hosting URL. After release the player can no
 * longer be used.
 */
package com.lorvavo.soylunanewopenmusica.util

import android.content.Context
import android.media.MediaPlayer
import android.webkit.JavascriptInterface

import java.io.IOException

class AudioInterface (private val context:Context) {

    /**
     * Exposes audio playback to web content.
     * */

    private val mp:MediaPlayer = MediaPlayer()
    private var fileName = ""
    /**
     * Starting as stopped sends the first play down the loading path.
     */
    private var state = STATE_STOP

    @JavascriptInterface
    fun play(aud:String) {

        // Playback resumes only when the player is paused on the same name. Any other name or
        // state reloads the track.
        if (state == STATE_PAUSE && fileName == aud){
            try{
                mp.start()
                state = STATE_PLAY
            } catch (e:IllegalStateException){
                e.printStackTrace()
            }
        } else {
            fileName = aud

            try {
                // reset puts the player back to idle so a new source can be set. state is marked
                // stopped so that, if loading fails, pause and stop do nothing.
                mp.reset()
                state = STATE_STOP

                // Offline names are asset paths; online ones are appended to the hosting URL.
                if (Constant.HTML_TYPE == Constant.HTML_OFFLINE) {
                    val descriptor = context.assets.openFd(fileName)
                    mp.setDataSource(descriptor.fileDescriptor, descriptor.startOffset,
                            descriptor.length)
                    descriptor.close()
                } else {
                    mp.setDataSource(Constant.HTML_URL_HOSTING + aud)
                }

                // prepare is synchronous and blocks the calling thread until the audio is ready.
                mp.prepare()
                mp.start()
                state = STATE_PLAY
            } catch (e:IllegalArgumentException){
                e.printStackTrace()
            } catch (e:IllegalStateException){
                e.printStackTrace()
            } catch (e:IOException){
                e.printStackTrace()
            }
        }


    }

    @JavascriptInterface
    fun pause() {

        if (state == STATE_PLAY){

            try{
                mp.pause()
                state = STATE_PAUSE
            } catch (e:IllegalStateException){
                e.printStackTrace()
            }

        }

    }

    @JavascriptInterface
    fun stop() {
        // A stopped MediaPlayer needs preparing again before it can start. play handles this
        // because the stopped state sends it to reset.
        if (state == STATE_PLAY || state == STATE_PAUSE){
            try{
                mp.stop()
                state = STATE_STOP
            } catch (e:IllegalStateException){
                e.printStackTrace()
            }

        }

    }

    /** Frees the player once the screen that shows the page is gone. */
    fun release() {
        mp.release()
    }

    companion object {
        private const val STATE_PLAY = 1
        private const val STATE_PAUSE = 2
        private const val STATE_STOP = 0
    }

}
