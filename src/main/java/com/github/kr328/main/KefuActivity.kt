/*
 * Passes the stored email and user name to Crisp as the visitor's details, using empty strings
 * when none are saved. It then opens Crisp's ChatActivity and finishes inside onCreate, so this
 * activity never stays on screen.
 */
package com.github.kr328.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.github.kr328.main.base.BaseActivity
import im.crisp.client.ChatActivity
import im.crisp.client.Crisp

class KefuActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = getSharedPreferences()!!.getString("email","")!!
        Crisp.setUserEmail(email)
        val userName = getSharedPreferences()!!.getString("userName","")!!

        Crisp.setUserNickname(userName)
        val phone = "123456"
        Crisp.setUserPhone(phone)
        setContentView(R.layout.activity_home)


        findViewById<View>(R.id.month_navigation_next)!!.setOnClickListener {
            onBackPressed()
        }
        startActivity(Intent(this@KefuActivity, ChatActivity::class.java))
        finish()
    }



}
