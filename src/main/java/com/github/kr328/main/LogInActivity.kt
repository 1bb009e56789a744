/*
 * Login screen: it fills the email and password from shared preferences, checks the input when the
 * login button is pressed and hands valid credentials to LogInLogic.logIn. The logic object is
 * created after initView, which works because the click listener reads it only when the button is
 * pressed.
 */
package com.github.kr328.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.github.kr328.main.base.BaseActivity
import com.github.kr328.main.databinding.ActivityLogInBinding
import com.github.kr328.main.utils.Contans
import com.github.kr328.main.utils.FocusRouteUtil
import com.github.kr328.main.utils.appName
import com.github.kr328.main.utils.toast

class LogInActivity : BaseActivity() {
  lateinit  var binding: ActivityLogInBinding
  lateinit  var logic: LogInLogic
  var baseUrl: String? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatus(true)

        binding = ActivityLogInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()

        logic = LogInLogic(this)
        logic.onCreate()
    }

    private fun initView() {

        binding.title.text = appName(this)
        getSharedPreferences()?.let {
            binding.logEmail.setText(it.getString("email", null))
            binding.logPwd.setText(it.getString("pwd", null))
        }

        FocusRouteUtil.makeRoute(binding.logEmail, binding.logPwd, binding.logLog)

        binding.logLog.apply {
            // Swaps between the focused and normal backgrounds so that focus on the login button
            // is visible.
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.bg_login_btn_foucus)
                } else {
                    v.setBackgroundResource(R.drawable.bg_login_btn)
                }
            }
            setOnClickListener {

                val email = binding.logEmail.text.toString()
                val pwd = binding.logPwd.text.toString()

                // The checks run in order: email, then password, then a non-empty Contans.BASE().
                // The first check that fails shows its toast and returns without calling logIn.
                if (TextUtils.isEmpty(email)) {
                    toast("请输入邮箱", this@LogInActivity)
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(pwd)) {
                    toast("请输入密码", this@LogInActivity)
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(Contans.BASE())) {
                    toast("授权未成功", this@LogInActivity)
                    return@setOnClickListener
                }

                logic.logIn(email, pwd, true)


            }
        }


    }



    /**
     * Refills both fields from preferences after any returned result, and finishes this screen
     * only for request code 18 with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Runs before the request-code check, so the fields refresh even when the result is
        // cancelled or comes from another request.
        getSharedPreferences()?.let {
            binding.logEmail.setText(it.getString("email", null))
            binding.logPwd.setText(it.getString("pwd", null))
        }

        if(requestCode == 18 && resultCode == Activity.RESULT_OK){
            finish()
        }

    }

}
