/*
 * Holds the user on this screen while the network is down. The button shows a spinner, waits three
 * seconds, then asks CheckUtil whether a connection exists and finishes only if it does.
 */
package com.zenvivo.ypd.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.zenvivo.ypd.R
import com.zenvivo.ypd.utils.CheckUtil

class NetworkDisconnectedActivity : AppCompatActivity() {
    private lateinit var progress: ProgressBar
    private lateinit var btnIKnow: Button
    private val handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_disconnected)
        progress = findViewById(R.id.progress)
        btnIKnow = findViewById(R.id.btn_i_know)
        val this_ = this
        btnIKnow.setOnClickListener {
            progress.visibility = View.VISIBLE
            btnIKnow.isEnabled = false
            // The spinner and the button are restored after every check, so a failed check can
            // simply be tried again.
            handler.postDelayed({
                if (CheckUtil.isNetworkConnected(this_)) {
                    this_.finish()
                }
                progress.visibility = View.GONE
                btnIKnow.isEnabled = true
            }, 3000)
        }
    }
    /**
     * The empty body means the back key cannot dismiss this screen.
     */
    override fun onBackPressed() {

    }


}
