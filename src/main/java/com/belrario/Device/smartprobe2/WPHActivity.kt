/*
 * Hosts the WPH device screens. It reads the Device passed in the launch intent and shows its name
 * in the toolbar. On first creation it adds WPHOverviewFragment with that title and any
 * BBQ_PROBE_LIST taken from DEVICE_BUNDLE. A back-stack listener puts the device name back once
 * only the root entry is left. A Back press that empties the stack closes the task and starts
 * NavMainActivity fresh.
 */
package com.belrario.Device.smartprobe2

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.add
import androidx.fragment.app.commit
import com.belrario.mvvm.ui.NavMainActivity
import com.smartshade_pro.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.WphBinding
import app.devices.Device

@AndroidEntryPoint
class WPHActivity : HiltWPHActivity() {

    private lateinit var binding: WphBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WphBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val topAppBar = findViewById<Toolbar>(R.id.topAppBar)
        setSupportActionBar(topAppBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The cast throws if the intent has no Device under this key; WPHDevice.launchWithBundle
        // always supplies one.
        val device = intent.getSerializableExtra("Device") as Device
        supportActionBar?.title = device.name

        supportFragmentManager.addOnBackStackChangedListener {
            updateTitle(device)
        }
        // Only on a fresh start: after recreation the fragment manager restores the overview
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val deviceBundle: Bundle? = intent.getBundleExtra("DEVICE_BUNDLE")
            val bbqProbeList: Any = deviceBundle?.get("BBQ_PROBE_LIST")
                ?: emptyList<String>()
            val args = bundleOf(
                "device" to supportActionBar?.title,
                "BBQ_PROBE_LIST" to bbqProbeList
            )
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                addToBackStack("2131558540")
                add<WPHOverviewFragment>(R.id.fragment_container_view, args = args)
            }
        }
    }

    private fun updateTitle(device: Device) {
        // The overview is the root entry, so a count of 1 means the user is back on it and the
        // device name is shown again.
        if (supportFragmentManager.backStackEntryCount == 1) {
            supportActionBar?.title = device.name
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Popping the root entry leaves zero entries, so instead of an empty screen the task is
        // cleared and the main screen starts.
        if (supportFragmentManager.backStackEntryCount <= 0) {
            finishAffinity()
            val intent = Intent(this, NavMainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
        }
    }
}
