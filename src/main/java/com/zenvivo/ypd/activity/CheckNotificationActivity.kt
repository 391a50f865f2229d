/*
 * Holds the user on this screen until notifications are enabled. One button opens the settings
 * through CheckedNotification. The other shows a spinner, waits three seconds and finishes only if
 * notifications now report as enabled. The same check runs on every resume, so returning from
 * settings rechecks without a tap.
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
import com.zenvivo.ypd.utils.CheckedNotification

/**
 * 消息提醒
 */
class CheckNotificationActivity : AppCompatActivity() {
    private lateinit var progress: ProgressBar
    private lateinit var btnPermissionGrant: Button
    private lateinit var btnIKnow: Button
    private val handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_notification)
        progress = findViewById(R.id.progress)
        btnPermissionGrant = findViewById(R.id.btn_permission_grant)
        val this_ = this
        btnPermissionGrant.setOnClickListener {
            CheckedNotification.goToSet(this_)
        }
        btnIKnow = findViewById(R.id.btn_i_know)
        btnIKnow.setOnClickListener {
            // The spinner and the disabled button mark a pending check. Both are restored after
            // the delay, even when the activity has just been finished.
            progress.visibility = View.VISIBLE
            btnIKnow.isEnabled = false
            handler.postDelayed({
                //检测通知是否已经开启
                if (CheckedNotification.isNotificationEnabled(this_)) {
                    this_.finish()
                }
                progress.visibility = View.GONE
                btnIKnow.isEnabled = true
            }, 3000)
        }
    }

    override fun onResume() {
        super.onResume()
        btnIKnow.callOnClick()
    }

    /**
     * The empty body means the back key cannot leave this screen.
     */
    override fun onBackPressed() {

    }


}
