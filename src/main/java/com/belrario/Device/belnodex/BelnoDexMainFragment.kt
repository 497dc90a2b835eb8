/*
 * Shows the main control screen for one device: a color picker plus a row of buttons, each of
 * which opens a dialog or pushes another fragment. Every choice the user makes is forwarded to the
 * activity-scoped BelnoDexViewModel. Dialogs read the model's current values once to seed their
 * controls, then write back when a slider is released, a switch is toggled or a button is clicked.
 * While the view is at least STARTED, three coroutines collect model flows: connection state (only
 * in Bluetooth mode), the selected sport team, and sport-team errors. These flows drive progress,
 * button and label changes.
 */
package com.belrario.Device.belnodex

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.belrario.Device.belnodex.viewmodel.BelnoDexViewModel
import com.skydoves.colorpickerview.ColorPickerView
import com.smartshade_pro.R
import app.devices.Device
import app.ui.binding.MainBinding
import com.skydoves.colorpickerview.listeners.ColorListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class BelnoDexMainFragment : Fragment() {

    /**
     * Backing field for the view binding. It is null before onCreateView and after onDestroyView,
     * so the fragment does not keep the view hierarchy alive once the view is destroyed.
     */
    private var _binding: MainBinding? = null
    /**
     * The model is scoped to the host activity, so any fragment of that activity that also uses
     * activityViewModels sees the same state, including the fragments pushed into
     * fragment_container_view below.
     */
    private val viewModel: BelnoDexViewModel by activityViewModels()
    /**
     * This non-null accessor throws if it is read outside the onCreateView..onDestroyView window,
     * for example from a dialog callback that runs after the view is gone.
     */
    private val binding get() = _binding!!
    /**
     * Holds the last color the picker reported with fromUser false. It starts at 0 and is sent to
     * the device when a Bluetooth connection reaches CONNECTED.
     */
    private var lastColor = 0

    /**
     * Converts dp to pixels using the screen density, truncating the result. For example, 5 dp at
     * density 2.0 gives 10 px, and 5 dp at density 2.75 gives 13.75, which becomes 13.
     */
    private fun dpToPx(dp: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    /**
     * Fills the schedule list from the model's current value, read once when the dialog opens, so
     * the list does not refresh while the dialog stays open. The positive button opens the add
     * form. The negative button deletes every schedule with no further prompt.
     */
    private fun showScheduleDialog(view: View) {
        val root = layoutInflater.inflate(R.layout.dialog_belnodex_schedule, null)

        val scheduleList = root.findViewById<RecyclerView>(R.id.recycler_view)
        scheduleList.adapter = BelnoDexScheduleAdapter(viewModel.getScheduleList().value)
        scheduleList.layoutManager = LinearLayoutManager(requireContext())

        MaterialAlertDialogBuilder(view.context).setView(root)
            .setPositiveButton(R.string.add_schedule) { _, _ -> openAddScheduleFragment() }
            .setNegativeButton(R.string.remove_schedule) { _, _ -> viewModel.deleteAllSchedule() }
            .show()
    }

    /**
     * Replaces the container's content with BelnoDexAddScheduleFragment and adds the transaction
     * to the back stack, so Back returns here. The four animations are, in order, enter, exit,
     * pop-enter and pop-exit.
     */
    private fun openAddScheduleFragment() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.slide_out_right)
            .setReorderingAllowed(true)
            .addToBackStack(null)
            .replace(R.id.fragment_container_view, BelnoDexAddScheduleFragment::class.java, null, null)
            .commit()
    }

    private fun showSettingsDialog(view: View) {
        val root = layoutInflater.inflate(R.layout.dialog_belnodex_settings, null)
        // The lambda's parameters map onto InputFilter.filter(source, start, end, dest, dstart,
        // dend). One filter instance is shared by all three fields, which is possible because it
        // keeps no state.
        val filter = InputFilter { sequence, i, j, spanned, k, l -> filterRgbInput(sequence, i, j, spanned, k, l) }

        root.findViewById<TextInputEditText>(R.id.textInputR).filters = arrayOf(filter)
        root.findViewById<TextInputEditText>(R.id.textInputG).filters = arrayOf(filter)
        root.findViewById<TextInputEditText>(R.id.textInputB).filters = arrayOf(filter)

        MaterialAlertDialogBuilder(view.context).setView(root)
            .setPositiveButton(android.R.string.ok) { _, _ -> applyRgbInput(root) }
            .show()
    }

    // Accepts the edit only if the resulting text is a number from 0 to 255
    private fun filterRgbInput(sequence: CharSequence, i: Int, j: Int, spanned: Spanned, k: Int, l: Int): CharSequence? {
        // Builds the text the field would hold after the edit by splicing the new characters
        // between dest[0, k) and dest[l, end). Returning null keeps the edit, and returning ""
        // drops the inserted characters. For example, "25" plus "5" gives "255", which is kept;
        // "25" plus "6" gives "256", which is dropped. For a deletion the source is already empty,
        // so returning "" still lets the deletion happen. This is how a field can be cleared even
        // though "" fails toInt.
        return try {
            val start = spanned.subSequence(0, k)
            val end = spanned.subSequence(l, spanned.length)
            val result = ("$start$sequence$end").toInt()
            if (result in 0..255) null else ""
        } catch (_: java.lang.Exception) { "" }
    }

    /**
     * If any field is empty or does not parse, toInt throws and the whole apply is skipped, so
     * neither the picker nor the model changes. The filter keeps every component within 0..255, so
     * Color.rgb receives valid values. The picker selector is moved first, then the same color is
     * sent to the model.
     */
    private fun applyRgbInput(root: View) {
        try {
            val colorR = root.findViewById<TextInputEditText>(R.id.textInputR).text.toString().toInt()
            val colorG = root.findViewById<TextInputEditText>(R.id.textInputG).text.toString().toInt()
            val colorB = root.findViewById<TextInputEditText>(R.id.textInputB).text.toString().toInt()
            binding.colorPickerView.selectByHsvColor(Color.rgb(colorR, colorG, colorB))
            viewModel.setColor(Color.rgb(colorR, colorG, colorB))
        } catch (_: NumberFormatException) { }
    }

    /**
     * Pushes BelnoDexInfoFragment with the same transitions and back-stack behavior as the
     * add-schedule navigation. It is wired to btnAudio in onViewCreated.
     */
    private fun openSchedulePage() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.slide_out_right)
            .setReorderingAllowed(true)
            .addToBackStack(null)
            .replace(R.id.fragment_container_view, BelnoDexInfoFragment::class.java, null, null)
            .commit()
    }

    /**
     * Each genre button sends its genre to the model as soon as it is clicked. The OK button only
     * closes the dialog.
     */
    private fun showMusicDialog(view: View) {
        val root = layoutInflater.inflate(R.layout.dialog_belnodex_music, null)

        root.findViewById<Button>(R.id.btnPop).setOnClickListener { viewModel.setMusicGenre(BelnoDexViewModel.MusicGenre.POP) }
        root.findViewById<Button>(R.id.btnDisco).setOnClickListener { viewModel.setMusicGenre(BelnoDexViewModel.MusicGenre.DISCO) }
        root.findViewById<Button>(R.id.btnR_amp_B).setOnClickListener { viewModel.setMusicGenre(BelnoDexViewModel.MusicGenre.R_AND_B) }
        root.findViewById<Button>(R.id.btnRomantic).setOnClickListener { viewModel.setMusicGenre(BelnoDexViewModel.MusicGenre.ROMANTIC) }
        root.findViewById<Button>(R.id.btnDynamicOff).setOnClickListener { }

        MaterialAlertDialogBuilder(view.context).setView(root)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .show()
    }

    /**
     * Pushes BelnoDexCustomMoodFragment onto the back stack. It is wired to btnCustomMoood.
     */
    private fun openScenePage() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.slide_out_right)
            .setReorderingAllowed(true)
            .addToBackStack(null)
            .replace(R.id.fragment_container_view, BelnoDexCustomMoodFragment::class.java, null, null)
            .commit()
    }

    /**
     * Reuses the shared switch-plus-slider layout with a range of 1 to 12 in whole steps. The
     * switch starts from getPowerOn's current value and writes through saveGlowOnOff. The slider
     * is usable only while the switch is on.
     */
    private fun showGlowDialog(view: View) {
        val root = layoutInflater.inflate(R.layout.dialog_belnodex_switch_slider, null)
        val switch = root.findViewById<SwitchMaterial>(R.id.switch_material)
        val slider = root.findViewById<Slider>(R.id.slider)
        slider.valueFrom = 1f
        slider.valueTo = 12f
        slider.stepSize = 1f

        switch.isChecked = viewModel.getPowerOn().value == true
        slider.isEnabled = switch.isChecked

        val sliderValue = viewModel.getGlowDelay().value.toFloat()
        // A Material Slider rejects a value outside valueFrom..valueTo, so the stored delay is
        // checked first. Any out-of-range value shows as the minimum, not the nearest bound: both
        // 0 and 20 display as 1.
        slider.value = if (sliderValue in slider.valueFrom..slider.valueTo) sliderValue
                  else slider.valueFrom

        switch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.saveGlowOnOff(isChecked)
            slider.isEnabled = isChecked
        }

        slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) { }
            // The value is saved only when the finger lifts, so a drag produces one saveGlowDelay
            // call with the final whole number.
            override fun onStopTrackingTouch(slider: Slider) { viewModel.saveGlowDelay(slider.value.toInt()) }
        })

        root.findViewById<TextView>(R.id.textView).setText(R.string.glow)

        MaterialAlertDialogBuilder(view.context).setView(root)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .create()
            .show()
    }

    /**
     * Wired to the toolbar's navigation icon. It closes the whole host activity, not just this
     * fragment.
     */
    private fun closeActivity() { activity?.finish() }

    /**
     * The color is read before the picker handles this event, so on ACTION_UP it is the color set
     * by the earlier events of the gesture. Sending only on ACTION_UP makes a drag produce one
     * setColor. Returning false lets the picker still process the touch and move its selector.
     */
    private fun onColorPickerTouch(view: View, ev: MotionEvent): Boolean {
        val color = (view as ColorPickerView).color
        if (ev.action == MotionEvent.ACTION_UP)
            viewModel.setColor(color)

        return false
    }

    /**
     * Blink settings use the same switch-plus-slider layout with a range of 400 to 4000 in steps
     * of 1. They are seeded from getBlinkOnOff and getBlinkDelay, and this method is wired to
     * btnBlink.
     */
    private fun showTemperatureDialog(view: View) {
        val root2 = layoutInflater.inflate(R.layout.dialog_belnodex_switch_slider, null)

        val switch = root2.findViewById<SwitchMaterial>(R.id.switch_material)
        val slider = root2.findViewById<Slider>(R.id.slider)

        slider.valueFrom = 400f
        slider.valueTo = 4000f
        slider.stepSize = 1f

        switch.isChecked = viewModel.getBlinkOnOff().value == true
        slider.isEnabled = switch.isChecked

        val sliderValue = viewModel.getBlinkDelay().value.toFloat()
        // A stored value outside the range shows as 400. For example, a stored 100 displays as 400
        // but is not saved until the user drags and releases the slider.
        slider.value = if (sliderValue in slider.valueFrom..slider.valueTo) sliderValue
        else slider.valueFrom

        root2.findViewById<TextView>(R.id.textView).setText(R.string.blink)

        switch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.saveBlinkOnOff(isChecked)
            slider.isEnabled = isChecked

        }

        slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) { }
            override fun onStopTrackingTouch(slider: Slider) { viewModel.saveBlinkDelay(slider.value.toInt()) }
        })

        MaterialAlertDialogBuilder(view.context).setView(root2)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .create()
            .show()
    }

    /**
     * The slider spans 0 to 255 with no stepSize, so it moves continuously. The min and max labels
     * are written from the slider's own bounds, showing "0" and "255".
     */
    private fun showBrightnessDialog(view: View){
        val root = layoutInflater.inflate(R.layout.dialog_belnodex_brightness, null)
        val slider = root.findViewById<Slider>(R.id.slider)
        slider.valueFrom = 0F
        slider.valueTo = 255F

        root.findViewById<TextView>(R.id.tvMin).text = slider.valueFrom.toInt().toString()
        root.findViewById<TextView>(R.id.tvMax).text = slider.valueTo.toInt().toString()

        val sliderValue = viewModel.getBrightness().value.toFloat()
        slider.value = if (sliderValue in slider.valueFrom..slider.valueTo) sliderValue
                       else slider.valueFrom

        slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) { }
            // A continuous value is truncated when saved, so 127.8 is stored as 127.
            override fun onStopTrackingTouch(slider: Slider) { viewModel.saveBrightness(slider.value.toInt()) }
        })

        MaterialAlertDialogBuilder(view.context).setView(root)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .show()
    }

    private fun toggleDevicePower(view: View) {
        // Wired to btnOff. Every click calls setOff, whatever the current state.
        viewModel.setOff()
    }

    private fun onTeamButtonClick(view: View) {
        val btn = view as MaterialButton

        // A non-zero stroke width marks a selected team. The getSelectedSportTeam collector sets
        // it to 5 dp for a team and 0 for none. With a team selected, a click clears it using the
        // name shown in tvSportTeam; otherwise the league chooser opens.
        if (btn.strokeWidth != 0) {
            viewModel.unSetSportTeam(binding.tvSportTeam.text.toString())
            return
        }

        MaterialAlertDialogBuilder(btn.context).setTitle(R.string.select_a_team)
            .setItems(R.array.ball_games) { _, which -> showTeamListDialog(view, which) }
            .setNegativeButton(android.R.string.cancel) {_, _ ->}
            .show()
    }

    private fun showTeamListDialog(v: View, index: Int){
        // Maps the chosen ball_games position to a team array: 1 gives nfl_teams, 2 gives
        // nba_teams, and every other index, including 0, gives mlb_teams.
        val teamArrayId = when (index) {
            1 -> R.array.nfl_teams
            2 -> R.array.nba_teams
            else -> R.array.mlb_teams
        }

        val teamButton = v as MaterialButton

        MaterialAlertDialogBuilder(teamButton.context).setTitle(R.string.select_a_team)
            .setItems(teamArrayId) { d, which -> onTeamSelected(teamArrayId, d, which) }
            .setNegativeButton(android.R.string.cancel) {_, _ ->}
            .show()
    }

    private fun onTeamSelected(teamArrayId: Int, d: DialogInterface, index: Int) {
        // Recovers the league from the array id chosen in showTeamListDialog. Because the team
        // name is read from that same array at the clicked index, the league and the team always
        // match. For example, index 3 in nba_teams sends NBA with the fourth name.
        val league = when(teamArrayId) {
            R.array.nfl_teams -> BelnoDexViewModel.SportLeague.NFL
            R.array.mlb_teams -> BelnoDexViewModel.SportLeague.MLB
            R.array.nba_teams -> BelnoDexViewModel.SportLeague.NBA
            else -> BelnoDexViewModel.SportLeague.NONE
        }

        val team = resources.getStringArray(teamArrayId)[index]
        viewModel.setSportTeam(league, team)
    }

    private fun turnOffLights(view: View) {
        // Wired to btnWhite. It recenters the picker selector and sends Color.WHITE.
        binding.colorPickerView.selectCenter()
        viewModel.setColor(Color.WHITE)
    }


    private fun showMoodDialog(moodArray: List<Int>, moodText: List<Int>, view: View) {
        val root = layoutInflater.inflate(R.layout.dialog_belnodex_mood, null)

        // moodArray and moodText are parallel lists. Each button's listener captures its own
        // index, which selects both its text and the mood number.
        moodArray.forEachIndexed { index, id ->
            root.findViewById<MaterialButton>(id)
                .setOnClickListener { onMoodButtonClick(moodArray, root, moodText, index, it) }
        }

        MaterialAlertDialogBuilder(view.context).setView(root)
            .setPositiveButton(android.R.string.ok) { _, _ -> confirmMood(moodArray, root) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    private fun onMoodButtonClick(moodArray: List<Int>, root: View, moodText: List<Int>, index: Int, v: View) {
        val button = v as MaterialButton

        // When a click leaves the button unchecked, the button is checked again and nothing else
        // changes. This means tapping the current choice cannot clear the selection.
        if (!button.isChecked) {
            button.isChecked = true
            return
        }

        button.strokeWidth = dpToPx(5)

        // Makes the buttons behave as a single-choice group. The chosen button gets a 5 dp stroke,
        // and every other button is unchecked and loses its stroke.
        for (otherId in moodArray.filter { it != button.id }) {
            val otherButton = root.findViewById<MaterialButton>(otherId)
            otherButton.isChecked = false
            otherButton.strokeWidth = 0
        }

        root.findViewById<TextView>(R.id.tvMoodText).setText(moodText[index])
        // Moods are numbered from 1, and the mood is sent on tap, before OK is pressed. For
        // example, btnCocktailHour (index 0) sends 1 and btnRelaxing (index 5) sends 6.
        viewModel.setMood(index + 1)
    }

    private fun confirmMood(moodArray: List<Int>, root: View) {
        val id = moodArray.firstOrNull { root.findViewById<MaterialButton>(it).isChecked }
        id?: return
    }

    private fun showTimerDialog(view: View){
        val root2 = layoutInflater.inflate(R.layout.dialog_belnodex_timer, null)
        val timePicker = root2.findViewById<TimePicker>(R.id.time_picker)
        timePicker.setIs24HourView(true)
        // The picker starts at 00:00 in 24-hour form each time the dialog opens.
        timePicker.hour = 0
        timePicker.minute = 0

        // The positive button is created with a null listener and given its real listener once the
        // dialog is shown. This is because getButton returns a button only after show. A listener
        // set this way does not dismiss the dialog, so it stays open to display the countdown.
        val dlg = MaterialAlertDialogBuilder(view.context).setView(root2)
            .setCancelable(false)
            .setPositiveButton(R.string.set, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()

        dlg.setOnShowListener {
            dlg.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onTimerConfirm(root2, it) }
            // The countdown is collected in the view lifecycle scope. Elapsed seconds are
            // formatted by formatElapsedTime, so 3725 shows as "1:02:05". The lookup uses a safe
            // call because findViewById can return null.
            val job = viewLifecycleOwner.lifecycleScope.launch {
                viewModel.getCountDown().collectLatest {
                    val time =  DateUtils.formatElapsedTime(it)
                    dlg.findViewById<TextView>(R.id.tvCountDown)?.text = time
                }
            }

            // Set inside the show listener so that it captures the job. Dismissing the dialog
            // stops the collection, and the coroutine is also cancelled if the view is destroyed.
            dlg.setOnDismissListener { job.cancel() }
        }
        dlg.show()
    }

    private fun onTimerConfirm(root: View, v: View) {
        val picker = root.findViewById<TimePicker>(R.id.time_picker)
        val switchView = root.findViewById<SwitchMaterial>(R.id.switch_material)
        // The picker's current color is sent only when the switch is on; otherwise 0 is sent. Hour
        // and minute come straight from the picker.
        val color = if (switchView.isChecked) binding.colorPickerView.color else 0

        viewModel.setTimer(switchView.isChecked, color, picker.hour, picker.minute, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle? ): View {
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned root to the container itself.
        _binding = MainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding means the old views can be collected. Any later call that reads
        // binding throws.
        _binding = null
    }

    /**
     * Must stay in the same order as moodText: the entry at position i here names the button whose
     * text is at position i there.
     */
    private val moodArray = listOf(R.id.btnCocktailHour, R.id.btnXmas, R.id.btnDinner,
            R.id.btnParty, R.id.btnRomance, R.id.btnRelaxing)

    private val moodText = listOf(R.string.sun_set_cocktail_party, R.string.x_mas, R.string.dinner,
            R.string.party, R.string.romantic, R.string.relax)

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = (requireActivity() as AppCompatActivity)
        // The host activity's intent must carry a Device under "Device". A missing or wrongly
        // typed extra makes this cast throw during view creation.
        val device = activity.intent.getSerializableExtra("Device") as Device
        val deviceName = device.getName()

        binding.topAppBar.setTitle(deviceName)
        binding.topAppBar.setNavigationOnClickListener { closeActivity() }

        binding.apply {
            // The picker's preference name is the device name, so each device keeps its own saved
            // picker state. The lifecycle owner lets the library act on the view's lifecycle.
            colorPickerView.setPreferenceName(deviceName)
            colorPickerView.setLifecycleOwner(viewLifecycleOwner)
            colorPickerView.setColorListener(object : ColorListener {
                override fun onColorSelected(color: Int, fromUser: Boolean) {
                    binding.alphaTileView.setPaintColor(color)

                    // Only selections that did not come from the user update lastColor. User drags
                    // reach the model through onColorPickerTouch instead.
                    if (!fromUser && lastColor != color) {
                        lastColor = color
                    }
                }
            })

            colorPickerView.setOnTouchListener { v, event -> onColorPickerTouch(v, event) }
        }

        // The connection mode is read once here to choose the indicator icon. Any other mode
        // leaves the layout's default image in place.
        when(viewModel.connectionMode) {
            BelnoDexViewModel.ConnectionMode.WIFI_MODE ->
                binding.ivConnectionIndicator.setImageResource(R.drawable.wifi_96)

            BelnoDexViewModel.ConnectionMode.BLUETOOTH_MODE ->
                binding.ivConnectionIndicator.setImageResource(R.drawable.bluetooth_3x)

            else -> { }
        }

        binding.btnOff.setOnClickListener { toggleDevicePower(it) }
        binding.btnWhite.setOnClickListener { turnOffLights(it) }
        binding.btnGlow.setOnClickListener { showGlowDialog(it) }
        binding.btnBlink.setOnClickListener { showTemperatureDialog(it) }
        binding.btnBrightness.setOnClickListener { showBrightnessDialog(it) }
        binding.btnTimer.setOnClickListener { showTimerDialog(it) }
        binding.btnMood.setOnClickListener { showMoodDialog(moodArray, moodText, it) }
        binding.btnSports.setOnClickListener { onTeamButtonClick(it) }
        binding.btnSettings.setOnClickListener { showSettingsDialog(it) }
        binding.btnSchedule.setOnClickListener { showScheduleDialog(it) }
        binding.btnAudio.setOnClickListener { openSchedulePage() }
        binding.btnMusic.setOnClickListener { showMusicDialog(it) }
        binding.btnCustomMoood.setOnClickListener { openScenePage() }

        viewLifecycleOwner.lifecycleScope.launch {

            // This block restarts each time the view reaches STARTED and is cancelled when it
            // drops below that. The connection mode is checked on each restart, and outside
            // Bluetooth mode nothing is collected.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                if (viewModel.connectionMode == BelnoDexViewModel.ConnectionMode.BLUETOOTH_MODE) {
                    viewModel.getConnectionState().collectLatest {
                        when (it) {

                            BelnoDexViewModel.ConnectionState.CONNECTING -> {
                                binding.circularProgressIndicator.visibility = View.VISIBLE
                            }

                            BelnoDexViewModel.ConnectionState.UNCONNECTED -> {
                                binding.circularProgressIndicator.visibility = View.INVISIBLE

                                // A failed connection shows a blocking message whose OK button
                                // finishes the activity. Each UNCONNECTED emission collected here
                                // shows a fresh dialog.
                                MaterialAlertDialogBuilder(requireContext())
                                    .setMessage(R.string.unable_to_connect_please_ensure_your_device_is_charged_or_batteries_are_in_good_health_try_connecting_again_and_make_sure_your_device_is_close_to_your_smart_device)
                                    .setPositiveButton(android.R.string.ok) { _, _ -> this@BelnoDexMainFragment.activity?.finish() }
                                    .show()
                            }

                            BelnoDexViewModel.ConnectionState.CONNECTED -> {
                                binding.circularProgressIndicator.visibility = View.INVISIBLE
                                // Once connected, lastColor is resent so the device matches the
                                // picker. Five buttons are then disabled and their icons dimmed to
                                // alpha 64 out of 255, about a quarter opacity.
                                viewModel.setColor(lastColor)

                                listOf(
                                    binding.btnSports, binding.btnTimer,
                                    binding.btnSchedule, binding.btnCustomMoood, binding.btnMusic
                                ).forEach {

                                    it.isEnabled = false
                                    (it as MaterialButton).icon.alpha = 64 //0-255
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getSelectedSportTeam().collectLatest {
                    // When no team is selected, the label is hidden, the stroke is set to 0 and
                    // the icon is set to 50 dp. When a team is selected, the label shows its name,
                    // the stroke is green and 5 dp wide, and the icon shrinks to 45 dp.
                    // onTeamButtonClick reads this stroke width to decide whether to clear the
                    // team or choose one.
                    if (it == null){
                        binding.tvSportTeam.visibility = View.GONE
                        val button =  (binding.btnSports as MaterialButton)
                        button.strokeWidth = dpToPx(0)
                        button.iconSize = dpToPx(50)
                    } else {
                        binding.tvSportTeam.text = it
                        binding.tvSportTeam.visibility = View.VISIBLE
                        val button =  (binding.btnSports as MaterialButton)
                        button.setStrokeColorResource(android.R.color.holo_green_dark)
                        button.strokeWidth = dpToPx(5)
                        button.iconSize = dpToPx(45)
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getSportTeamError().collectLatest {

                    // A null error means there is nothing to show. For a message, the dialog's OK
                    // button calls closeDialog on the model.
                    it ?: return@collectLatest

                    MaterialAlertDialogBuilder(requireContext()).setMessage(it)
                        .setPositiveButton(android.R.string.ok) { _,_ -> viewModel.closeDialog() }
                        .show()
                }
            }
        }
    }
}
