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
        val string1 = getSharedPreferences()!!.getString("email","")!!
        Crisp.setUserEmail(string1)
        val string = getSharedPreferences()!!.getString("userName","")!!

        Crisp.setUserNickname(string)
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
