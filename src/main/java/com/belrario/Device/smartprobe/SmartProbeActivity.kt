/*
 * Shows the screen for one smart probe device. It inflates the view binding, sets up a toolbar
 * titled with the device's type label, and gets a SmartProbeViewModel that it asks to connect
 * straight away. The view model's connectionState switches a single menu item's title between
 * connect and disconnect, and a tap on that item reads the title back to choose which call to
 * make. The item is only found once onCreateOptionsMenu runs, so state changes that arrive before
 * then skip the item.
 */
package com.belrario.Device.smartprobe

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import app.ui.binding.SmartProbeBinding
import com.google.android.material.color.MaterialColors
import com.belrario.Device.smartprobe.viewmodel.SmartProbeViewModel
import com.smartshade_pro.R
import app.devices.Device

class SmartProbeActivity : SmartProbeActivityBase() {

    private val tag = SmartProbeActivity::class.java.simpleName
    private var connectAction: MenuItem? = null
    private lateinit var viewModel: SmartProbeViewModel
    private lateinit var binding: SmartProbeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SmartProbeBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // 创建 ViewModel（使用 AndroidX Lifecycle ViewModels API）
        val viewModelLazy = viewModels<SmartProbeViewModel>()

        // Reading value creates the view model for this activity, so the later viewModelLazy.value
        // calls return this same instance.
        viewModel = viewModelLazy.value

        // Set Support ActionBar
        val topAppBar: Toolbar = findViewById(R.id.topAppBar)
        setSupportActionBar(topAppBar)
        // Set Background color
        supportActionBar?.setBackgroundDrawable(
            ColorDrawable(
                MaterialColors.getColor(
                    this,
                    R.attr.colorSurface,
                    window.navigationBarColor
                )
            )
        )
        // Show Back Button on Action Bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Retrieve device from Intent data
        val device = intent.getSerializableExtra("Device")
        // Set Title of Action Bar
        supportActionBar?.title = (device as Device).typeLabel


        val TITLE_CHANGE_StateFlow = viewModelLazy.value.connectionState
        // This observer is bound to this activity's lifecycle, and states other than CONNECTED and
        // CANCELED leave the menu title as it is.
        TITLE_CHANGE_StateFlow.observe(this) { connected ->
            when (connected) {
                SmartProbeViewModel.State.ConnectionState.CONNECTED -> {
                    // Title Change Disconnected
                    connectAction?.setTitle(R.string.disconnect)
                }
                SmartProbeViewModel.State.ConnectionState.CANCELED -> {
                    // Title Change Connected
                    connectAction?.setTitle(R.string.connect)
                }
                else ->{

                }
            }
        }

        // Connect
        viewModelLazy.value.connect()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.smartprobe_action_menu, menu)
        // If menu is null, connectAction stays null and a tap on the connect item calls neither
        // connect nor disconnect.
        if (menu != null) {
            connectAction = menu.findItem(R.id.action_connect)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.action_connect -> {
                // The title is the only connection flag here. For example, after CONNECTED sets
                // the disconnect text, a tap calls disconnect, while any other title, including
                // the one inflated from the menu, calls connect.
                connectAction?.let { it ->
                    when {
                        // Is connected
                        it.title == resources.getString(R.string.disconnect) -> {
                            // Disconnect
                            viewModel.disconnect()
                        }
                        // Not connected
                        else -> {
                            // Connect
                            viewModel.connect()
                        }
                    }
                }
                // The result comes from the superclass rather than a fixed true, and the connect
                // or disconnect call has already been made by then.
                super.onOptionsItemSelected(item)
            }
            android.R.id.home -> {
                navigateBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling runs, the fragment back stack is popped as well.
        supportFragmentManager.popBackStack()
        return
    }

    /**
     * The toolbar's home button takes the same path as the system back action.
     */
    private fun navigateBack() {
        onBackPressed()
    }
}
