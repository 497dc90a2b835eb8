/*
 * Activity whose whole Compose UI is the themeContent composable inherited from BaseActivity.
 */
package com.belrario.mvvm.ui

import android.os.Bundle
import androidx.activity.compose.setContent

class NavMainActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = themeContent)
    }
}
