package com.example.e_waste.video

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.URLUtil
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import com.example.e_waste.ApplicationPrefs
import com.example.e_waste.R
import com.example.e_waste.registro.InicioRegistro
import kotlinx.android.synthetic.main.activity_video.*

class Video : AppCompatActivity() {

    private lateinit var prefManager : ApplicationPrefs
    private var mediaControls : MediaController? = null
    private var currentPos : Int = 0

    private var VIDEO_NAME = "noticiero"
    private val PLAYBACK_TIME = "play_time"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        initPlayer()

        if (savedInstanceState != null) {
            currentPos = savedInstanceState.getInt(PLAYBACK_TIME)
            }

        //Control de reproductor de video
        mediaControls = MediaController(this);
        mediaControls?.setMediaPlayer(video)
        mediaControls?.setAnchorView(video)
        video.setMediaController(mediaControls)
        video.requestFocus()


        omitir.setOnClickListener {
            continuarRegistro()
        }

    }

    private fun  initPlayer(){
        prefManager = ApplicationPrefs()
        val videoUri = getURI(VIDEO_NAME)
        video.setVideoURI(videoUri)
        video.setOnPreparedListener{
            if(currentPos > 0){
                video.seekTo(currentPos)
            }else {
                video.seekTo(1)
            }
            video.start()
        }
        video.setOnCompletionListener{
            continuarRegistro()
            video.seekTo(1)
        }

    }

    private fun releasePlayer(){
        video.stopPlayback()
    }

    private fun getURI(videoname: String): Uri {
        return when (URLUtil.isValidUrl(videoname)){
            true -> Uri.parse(videoname)
            else -> Uri.parse("android.resource://" + packageName + "/raw/" + videoname)
        }
    }

    override fun onStop() {
        super.onStop()
        currentPos = video.currentPosition
        releasePlayer()
    }

    override fun onStart() {
        super.onStart()
        initPlayer()
    }

    override fun onPause() {
        super.onPause()
        currentPos = video.currentPosition
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            video.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        video.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(PLAYBACK_TIME, currentPos)
    }

    private fun continuarRegistro() {
        prefManager.setVideoWatched(true)
        val contregistroIntent = Intent(this, InicioRegistro::class.java)
        startActivity(contregistroIntent)
        finish()
    }
}
