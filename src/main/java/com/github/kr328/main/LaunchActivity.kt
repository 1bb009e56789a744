/*
 * Routes each app launch: it opens HomeActivity when the saved login flag is true and
 * LogInActivity otherwise, and it finishes itself on every path.
 */
package com.github.kr328.main

import android.content.Intent
import android.os.Bundle
import com.github.kr328.main.base.BaseActivity

class LaunchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kefu)

        // A launch that only brings an existing task to the front closes this activity at once
        // instead of starting another screen.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

            finish()
            return
        }

        initView()
    }

    private fun initView() {
        val preferences = getSharedPreferences()



        // Missing preferences are treated the same as being logged out.
        if (preferences != null) {
            if (preferences.getBoolean("login", false)) {
                //已登录
                startActivity(Intent(this@LaunchActivity, HomeActivity::class.java))
                finish()
                return
            }

        }
        startActivity(Intent(this@LaunchActivity, LogInActivity::class.java))
        finish()
    }
}
