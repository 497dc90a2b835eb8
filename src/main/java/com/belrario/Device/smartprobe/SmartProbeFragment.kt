/*
 * Lets the user choose a doneness target for one meat and sends that choice back to the screen
 * that opened it. The meat's label resource comes in the arguments and selects a temperature
 * table. Each time the view model's unit flag emits, rows are built in code as button, text and
 * spacer views appended to the root ConstraintLayout. Up to three entries stack in one column, and
 * more than three are laid out in two columns. The row helpers find neighbouring views by child
 * index, so they depend on those three views being appended in that order. A tap highlights a
 * button and stores its temperature and label, and Start then posts a fragment result and pops the
 * back stack.
 */
package com.belrario.Device.smartprobe

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.belrario.Device.smartprobe.viewmodel.SmartProbeViewModel
import com.smartshade_pro.R
import app.ui.binding.SmartProbeRecipeSetBinding
import kotlin.math.roundToInt

class SmartProbeFragment : Fragment() {

    private lateinit var binding: SmartProbeRecipeSetBinding
    /**
     * Scoped to the activity, so the unit flag is shared with other fragments of the same
     * activity.
     */
    private val viewModel: SmartProbeViewModel by activityViewModels()

    private var selectedButtonId: Int = 0  // Store the ID of the selected button
    /**
     * Zero means nothing has been picked yet. Every table temperature is positive, so onStartClick
     * uses this as its gate. It holds the Celsius table key, not the value shown on screen.
     */
    private var selectedTemperature: Float = 0f
    private var selectedDoneness: Int = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SmartProbeRecipeSetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // "param1" carries a string resource id for the meat name. That id also keys the icon
        // lookup and donenessTemperatures, and the icon falls back to 0 when the label has none.
        val labelString = requireArguments().getInt("param1")
        val meatIcon = MeatSelectionFragment.labelIcons[labelString] ?: 0

        binding.titleLabel.setText(labelString)
        binding.recipeImage.setImageResource(meatIcon)

        // Null for a label missing from the table. In that case no rows are built and the cancel
        // button hangs below secondSpace.
        val donenessConfig = donenessTemperatures[labelString]

        // Observe the temperature unit and lay out the doneness rows
        viewModel.isFahrenheit.observe(viewLifecycleOwner, { isFahrenheit ->
            val rowID = donenessConfig?.let {
                // Beef (5 entries) and lamb (4) take the two-column layout, while chicken, pork,
                // fish and hamburger (2 or 3) stack in a single column.
                when {
                    it.size > 3 -> layoutLargeMap(it)
                    else -> layoutSmallMap(it)
                }
            } ?: binding.secondSpace.id

            // rowID is the id of the last spacer added, or secondSpace's id, and the cancel button
            // is attached beneath it.
            updateConstraints(rowID)
        })

        binding.cancelButton.setOnClickListener { onBackButtonClick(it) }
        binding.startGrillButton.setOnClickListener{onStartClick(meatIcon, labelString, it)}
    }


    private fun onStartClick(meatIcon: Int, labelString: Int, view: View) {
        if (selectedTemperature > 0f) {  // Ensure a valid doneness is set before navigating
            // The temperature sent is the Celsius table key even when the screen shows °F, and
            // param4 is the doneness string resource.
            setFragmentResult("req_key", bundleOf("param1" to labelString, "param2" to meatIcon, "param3" to selectedTemperature, "param4" to selectedDoneness))

            // Pop the back stack up to and including the "SmartProbeRecipeFragment" entry
            parentFragmentManager.popBackStack("SmartProbeRecipeFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun onBackButtonClick(view: View) {
        parentFragmentManager.popBackStack()
    }

    /**
     * Each row hangs below the spacer returned by the previous row, so the rows form one vertical
     * column under secondSpace. Returns the last spacer's id, or secondSpace's id for an empty
     * map.
     */
    private fun layoutSmallMap(config: Map<Float, Int>): Int {
        var topID = binding.secondSpace.id
        config.forEach { (temperature, donenessRes) ->
            topID = addTemperatureRow(temperature, donenessRes, topID)
        }
        return topID
    }

    private fun layoutLargeMap(config: Map<Float, Int>): Int {
        val entries = config.entries.toList()
        var topID = binding.secondSpace.id
        // row is the last start index of the stepping. For 5 entries the indices are 0, 2 and 4,
        // so row is 4, and the break fires on the pass the loop would end on anyway.
        entries.indices.step(2).lastOrNull()?.let { row ->
            for (i in entries.indices.step(2)) {
                if (i < entries.size - 1) {
                    val (temp1, doneness1) = entries[i]
                    val (temp2, doneness2) = entries[i + 1]
                    // Both rows of a pair hang from the same anchor, so they sit at the same
                    // height. The second call re-points the anchor's bottom to the second button.
                    val rowID1 = addTemperatureRow(temp1, doneness1, topID)
                    val rowID2 = addTemperatureRow(temp2, doneness2, topID)
                    topID = rowID2

                    val set = ConstraintSet()
                    set.clone(binding.root)

                    // getSpacerId walks two children back from a row's spacer, which lands on that
                    // row's button, so both of these ids are buttons.
                    val spaceForFirstButton = getSpacerId(rowID1)
                    set.clear(spaceForFirstButton, ConstraintSet.END)
                    set.clear(spaceForFirstButton, ConstraintSet.START)

                    val spaceForSecondButton = getSpacerId(rowID2)
                    set.clear(spaceForSecondButton, ConstraintSet.START)
                    set.clear(spaceForSecondButton, ConstraintSet.END)

                    // Linking the two buttons to each other and to the parent edges makes a
                    // horizontal chain that spreads the pair across the width. Text and spacer
                    // follow, since each is centered on the view above it.
                    set.connect(spaceForFirstButton, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    set.connect(spaceForFirstButton, ConstraintSet.END, spaceForSecondButton, ConstraintSet.START)
                    set.connect(spaceForSecondButton, ConstraintSet.START, spaceForFirstButton, ConstraintSet.END)
                    set.connect(spaceForSecondButton, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    set.applyTo(binding.root)
                } else {
                    val (temp, doneness) = entries[i]
                    val rowID = addTemperatureRow(temp, doneness, topID)
                    val buttonId = getSpacerId(rowID)
                    // Measured from the previous pair's second spacer, three children back is that
                    // pair's first spacer. The lone last row therefore centers under the left
                    // column while hanging below the right one. Beef pairs 52/57 and 63/68, then
                    // places 74 under the left column.
                    val relativeId = getRelativeId(topID)
                    topID = rowID

                    val set = ConstraintSet()
                    set.clone(binding.root)
                    set.clear(buttonId, ConstraintSet.START)
                    set.clear(buttonId, ConstraintSet.END)
                    set.connect(buttonId, ConstraintSet.START, relativeId, ConstraintSet.START)
                    set.connect(buttonId, ConstraintSet.END, relativeId, ConstraintSet.END)
                    set.applyTo(binding.root)
                }
                if (i == row) break
            }
        }

        // With an even count, topID is the right spacer of the last pair, and three children back
        // gives the left spacer. With an odd count, the lone row already sits in the left column.
        // Either way, the cancel button centers on the left column.
        val topIDToConnect = if (config.size % 2 == 0) getRelativeId(topID) else topID

        val set = ConstraintSet()
        set.clone(binding.root)
        set.clear(binding.cancelButton.id, ConstraintSet.START)
        set.clear(binding.cancelButton.id, ConstraintSet.END)
        set.connect(binding.cancelButton.id, ConstraintSet.START, topIDToConnect, ConstraintSet.START)
        set.connect(binding.cancelButton.id, ConstraintSet.END, topIDToConnect, ConstraintSet.END)
        set.applyTo(binding.root)

        return topID
    }

    /**
     * Appends three children in a fixed order (button, text, spacer), each centered on and hung
     * below the view before it. Returns the spacer's id as the anchor for the next row.
     * getSpacerId and getRelativeId count back over exactly these three views.
     */
    private fun addTemperatureRow(temperature: Float, donenessRes: Int, topID: Int): Int {
        val stableIncrement = MaterialButton(requireContext(), null, R.attr.recipeOutlineButton)
        stableIncrement.id = View.generateViewId()
        // The same dimension is used for width and height, so the button is square.
        val buttonSize = stableIncrement.resources.getDimension(R.dimen.smart_probe_button).roundToInt()
        stableIncrement.layoutParams = ViewGroup.LayoutParams(buttonSize, buttonSize)
        stableIncrement.cornerRadius = stableIncrement.resources.getDimension(R.dimen.smart_probe_button_icon).roundToInt()

        // Set the click listener to handle the doneness selection
        stableIncrement.setOnClickListener { view -> onRecipeButtonClick(temperature, donenessRes, view) }

        // Step 1: Add the button first
        binding.root.addView(stableIncrement)
        // Constraints are set after addView because ConstraintSet.clone reads the children
        // currently in the layout.
        connectVertically(binding.root, stableIncrement.id, topID)
        val buttonID = stableIncrement.id

        // Step 2: Create and add the textStableOff TextView
        val textStableOff = TextView(requireContext())
        val isFahrenheit = viewModel.isFahrenheit.value
        isFahrenheit?.let {
            textStableOff.id = View.generateViewId()
            // For example, 57f in Fahrenheit becomes 57*9/5+32 = 134.6, shown as "135°F" above the
            // doneness name.
            textStableOff.text = formatTemperature(temperature, isFahrenheit) + "\n" + textStableOff.resources.getText(donenessRes)
            textStableOff.gravity = Gravity.CENTER_HORIZONTAL
            textStableOff.setTextColor(MaterialColors.getColor(textStableOff, android.R.attr.colorPrimary))
        }

        binding.root.addView(textStableOff)
        connectVertically(binding.root, textStableOff.id, buttonID)
        val stableOffID = textStableOff.id

        // Step 3: Create and add the invisible spacer view
        val spacerView = Space(requireContext())
        spacerView.id = View.generateViewId()
        // Density is scaled before rounding. At 2.625 the spacer is 26.25, rounded to 26 px tall.
        val spacerHeight = (spacerView.resources.displayMetrics.density * 10).roundToInt()
        // At 1 px wide it only adds vertical gap and acts as a centered anchor for the next row.
        spacerView.layoutParams = ViewGroup.LayoutParams(1, spacerHeight)
        binding.root.addView(spacerView)
        connectVertically(binding.root, spacerView.id, stableOffID)

        return spacerView.id
    }

    /**
     * Links both ways, the view's top to the anchor's bottom and the anchor's bottom to the view's
     * top, replacing any earlier bottom link on the anchor. Matching start and end to the anchor
     * centers the view horizontally on it.
     */
    private fun connectVertically(rootLayout: ConstraintLayout, id: Int, topID: Int) {
        val set = ConstraintSet()
        set.clone(rootLayout)
        set.connect(id, ConstraintSet.TOP, topID, ConstraintSet.BOTTOM)
        set.connect(topID, ConstraintSet.BOTTOM, id, ConstraintSet.TOP)
        set.connect(id, ConstraintSet.START, topID, ConstraintSet.START)
        set.connect(id, ConstraintSet.END, topID, ConstraintSet.END)
        set.applyTo(rootLayout)
    }

    private fun getRelativeId(id: Int): Int {
        return binding.root.findViewById<View>(id).getViewBefore(3).id
    }

    private fun getSpacerId(id: Int): Int {
        return binding.root.findViewById<View>(id).getViewBefore(2).id
    }

    /**
     * Counts back by child index in the root, so the result holds only while the rows' children
     * stay in insertion order.
     */
    private fun View.getViewBefore(amount: Int): View {
        val parent = binding.root
        return parent.getChildAt(parent.indexOfChild(this) - amount)
    }






    /**
     * Table values are Celsius. Fahrenheit applies C*9/5+32 and then rounds, so 63 becomes 145.4
     * and shows as "145°F", while Celsius only rounds.
     */
    private fun formatTemperature(temperature: Float, isFahrenheit: Boolean): String {
        val unit: String
        val formattedTemperature = if (isFahrenheit) {
            unit = "°F"
            ((temperature * 9 / 5) + 32).roundToInt()
        } else {
            unit = "°C"
            temperature.roundToInt()
        }

        return "$formattedTemperature$unit"
    }



    /**
     * The old selection fades out first, then the new one is highlighted, then the Start button
     * and label turn green. On the first tap selectedButtonId is 0, and the safe call skips the
     * reset when no view is found.
     */
    private fun onRecipeButtonClick(temperature: Float, donenessRes: Int, view: View) {
        val clickedCard = view as MaterialButton
        // Reset the color of the previously selected button

        binding.root.findViewById<MaterialButton>(selectedButtonId)?.let { resetButtonTint(it) }

        // Highlight the newly selected button with the primary color
        highlightButton(clickedCard)
        val primary = ContextCompat.getColor(requireContext(), R.color.smart_probe_green_color)
        animateButtonTint(binding.startGrillButton as MaterialButton, primary)
        animateTextColor(binding.startGrillLabel, primary)
        // Save the current selected button ID and selected doneness
        saveSelection(clickedCard, temperature, donenessRes)
    }

    /**
     * These three fields are what onStartClick checks and sends.
     */
    private fun saveSelection(button: MaterialButton, temperature: Float, donenessRes: Int) {
        selectedButtonId = button.id
        selectedTemperature = temperature
        selectedDoneness = donenessRes
    }

    private fun resetButtonTint(button: MaterialButton) {
        // Fades the tint to transparent, starting from whatever the highlight left behind.
        animateButtonTint(button, ContextCompat.getColor(button.context, android.R.color.transparent))
    }

    private fun highlightButton(button: MaterialButton) {
        val primary = MaterialColors.getColor(button, android.R.attr.colorPrimary)
        animateButtonTint(button, primary)
    }

    /**
     * Starts from the button's current tint for the enabled state, or from colorPrimary when no
     * tint is set, so repeated taps fade smoothly from the visible colour.
     */
    private fun animateButtonTint(button: MaterialButton, colorEnd: Int) {
        // Retrieve the colorPrimary from the current theme as the fallback starting color
        val colorStart = MaterialColors.getColor(button, android.R.attr.colorPrimary)

        // Get the current button tint as a ColorStateList or fallback to colorPrimary
        val currentTintColor = button.backgroundTintList?.getColorForState(intArrayOf(android.R.attr.state_enabled), colorStart) ?: colorStart

        // Over 500 ms, each animation frame replaces the tint with a single-colour list.
        val colorAnimation = ValueAnimator.ofArgb(currentTintColor, colorEnd)
        colorAnimation.duration = 500  // Set the duration for the animation
        colorAnimation.addUpdateListener { animator ->
            button.backgroundTintList = ColorStateList.valueOf(animator.animatedValue as Int)
        }
        colorAnimation.start()  // Start the animation
    }

    private fun animateTextColor(textView: TextView, colorTo: Int) {
        // Starts from the current text colour, so a repeat tap animates from green to the same
        // green.
        val colorFrom = textView.currentTextColor
        ValueAnimator.ofArgb(colorFrom, colorTo).apply {
            duration = 500
            addUpdateListener { animator ->
                textView.setTextColor(animator.animatedValue as Int)
            }
            start()
        }
    }

    companion object

    /**
     * Keyed by the meat label's string resource, with inner keys in Celsius mapped to doneness
     * string resources. mapOf keeps insertion order, which sets the row order and which entries
     * pair up in two columns.
     */
    private val donenessTemperatures = mapOf(
        R.string.beef to mapOf(
            52f to R.string.rare,
            57f to R.string.medium_rare,
            63f to R.string.medium,
            68f to R.string.medium_well,
            74f to R.string.well_done,
        ),
        R.string.chicken to mapOf(
            74f to R.string.medium_well,
            77f to R.string.well_done
        ),
        R.string.pork to mapOf(
            63f to R.string.medium,
            66f to R.string.medium_well,
            71f to R.string.well_done
        ),
        R.string.fish to mapOf(
            57f to R.string.medium_well,
            63f to R.string.well_done
        ),
        R.string.hamburger to mapOf(
            68f to R.string.medium_well,
            74f to R.string.well_done
        ),
        R.string.lamb to mapOf(
            57f to R.string.medium_rare,
            63f to R.string.medium,
            68f to R.string.medium_well,
                74f to R.string.well_done
        )
    )



    /**
     * The two-way link keeps the cancel button directly under the last row and points that row's
     * bottom at the cancel button.
     */
    private fun updateConstraints(rowID: Int) {
        val set = ConstraintSet()
        set.clone(binding.root)

        // Connect the cancel button's top to the last row's bottom
        set.connect(binding.cancelButton.id, ConstraintSet.TOP, rowID, ConstraintSet.BOTTOM)

        // Connect the bottom of the last row to the cancel button's top
        set.connect(rowID, ConstraintSet.BOTTOM, binding.cancelButton.id, ConstraintSet.TOP)

        set.applyTo(binding.root)
    }


}
