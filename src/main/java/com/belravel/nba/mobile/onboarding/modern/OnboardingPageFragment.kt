/*
 * Shows one onboarding page received as a Parcelable argument. It draws a gradient background, an
 * HTML description and up to three buttons, using a Style looked up for the page through the
 * common ModernOnboardingManager singleton. The host context must implement
 * OnboardingPageInteractionListener. That listener gets the page's actions at creation, each
 * button's target page id and actions on tap, and the next page id on skip. The order is: onAttach
 * stores the listener, onCreate reads the page and style, onCreateView binds them, and onDetach
 * clears the listener. View, click and skip events are recorded through AnalyticsManager.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.brooklynnets.android.R
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager
import com.belravel.common.android.onboarding.modern.Page
import com.belravel.common.android.onboarding.modern.Style
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingPageBinding

class OnboardingPageFragment : Fragment() {

    //-- Attributes ----------------
    private var style: Style? = null
    /**
     * Holds the host from onAttach until onDetach. Every use goes through ?., so a tap arriving
     * after detach sends nothing.
     */
    private var listener: OnboardingPageInteractionListener? = null
    private var page: Page? = null
    private var pageNumber: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time rather than at the first callback when the host lacks the
        // interface.
        if (context !is OnboardingPageInteractionListener) throw IllegalStateException("Parent Activity must implement OnboardingPageInteractionListener")
        this.listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //-- Bundle
        page = arguments?.getParcelable(ARG_PAGE)

        //-- Styles
        this.style = ModernOnboardingManager.getInstance().getStyleForPage(page)

        //-- Action
        if (page!!.actions != null)
            // Page actions go to the host as soon as the fragment is created, before any view
            // exists, together with the page's nextPageId. A page whose actions are null triggers
            // nothing here.
            listener?.onLaunchActions(page!!.nextPageId, page!!.actions)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        //-- Binding
        val binding = DataBindingUtil.inflate<FragmentOnboardingPageBinding>(inflater, R.layout.fragment_onboarding_page, container, false)

        //-- Set data in bindings
        page?.let {
            // Binding happens only when both page and style are non-null. Otherwise the bare
            // inflated layout is returned with no data, gradient, buttons or skip handler.
            style?.let {
                binding.page = page
                binding.style = style

                //-- View Gradient
                styleGradient(binding.view, style!!.gradientColor)
                styleContent(binding)
                setupButtons(binding)

                // Skipping forwards the same nextPageId used for page actions, so skip and
                // automatic actions lead to the same following page.
                binding.skipButton.setOnClickListener {
                    listener?.onSkipClick(page?.nextPageId)
                    AnalyticsManager.registerAction("ONBOARDING_SKIP", page?.id,null, null)
                }
            }
        }
        //-- View
        return binding.root
    }

    /**
     * The three size checks are cumulative. A list of two runs the first two blocks, showing
     * buttonOne and buttonTwo while buttonThree stays GONE from the earlier blocks. A list of
     * three runs all blocks. Entries past the third are never shown. An empty list matches no
     * block, so button visibility stays as the layout defines it.
     */
    private fun setupButtons(binding: FragmentOnboardingPageBinding) {
        //No buttons
        if (page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            binding.buttonTwo.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
            return
        }

        // The first block hides buttons two and three so that the later blocks re-show only the
        // ones the list actually fills.
        if (page!!.buttons!!.size > 0) {
            binding.buttonOne.text = page!!.buttons?.get(0)?.text
            binding.buttonOne.setOnClickListener {
                // The handler reads page and the button at index zero when tapped, not at setup
                // time.
                listener?.onButtonClick(page?.buttons?.get(0)?.targetPageId , page?.buttons?.get(0)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK",
                    page?.buttons?.get(0)?.id ,
                    "ONBOARDING",
                    page?.id)
            }
            // Each button loads its own drawable from the background resource. The drawable is
            // only styled and assigned when the manager returns an unselected style; otherwise the
            // button keeps its layout background.
            val buttonStyle = ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page!!.buttons?.get(0))
            val background = ContextCompat.getDrawable(binding.buttonOne.context,
                R.drawable.onboarding_button_background) as GradientDrawable
            buttonStyle?.let { styleButton(binding.buttonOne, background, it) }
            binding.buttonOne.visibility = View.VISIBLE

            //Hide unnecessary buttons
            binding.buttonTwo.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
        }

        //Two buttons
        if (page!!.buttons!!.size > 1) {
            binding.buttonTwo.visibility = View.VISIBLE
            binding.buttonTwo.text = page!!.buttons?.get(1)?.text
            val buttonStyle = ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page!!.buttons?.get(1))
            val background = ContextCompat.getDrawable(binding.buttonTwo.context,
                R.drawable.onboarding_button_background) as GradientDrawable
            buttonStyle?.let { styleButton(binding.buttonTwo, background, it) }
            binding.buttonTwo.setOnClickListener {
                listener?.onButtonClick(page?.buttons?.get(1)?.targetPageId , page?.buttons?.get(1)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK",
                    page?.buttons?.get(1)?.id ,
                    "ONBOARDING",
                    page?.id)
            }

            //Hide unnecessary buttons
            binding.buttonThree.visibility = View.GONE
        }

        //Three buttons
        if (page!!.buttons!!.size > 2) {
            binding.buttonThree.visibility = View.VISIBLE
            binding.buttonThree.text = page!!.buttons?.get(2)?.text
            val buttonStyle = ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page!!.buttons?.get(2))
            val background = ContextCompat.getDrawable(binding.buttonThree.context,
                R.drawable.onboarding_button_background) as GradientDrawable
            buttonStyle?.let { styleButton(binding.buttonThree, background, it) }
            binding.buttonThree.setOnClickListener {
                listener?.onButtonClick(page?.buttons?.get(2)?.targetPageId , page?.buttons?.get(2)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK",
                    page?.buttons?.get(2)?.id ,
                    "ONBOARDING",
                    page?.id)
            }
        }
    }

    /**
     * The "BAR" button type stretches the view to full width with zero side margins and square
     * corners; other types keep their layout size and shape. Background, border and text colors
     * are parsed independently. A string Color.parseColor rejects leaves only that property
     * unchanged.
     */
    private fun styleButton(view: TextView, background: GradientDrawable, style: Style) {
        if (style.buttonType == "BAR") {
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            // Margins are cleared only when the parent's layout params support them.
            if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = 0
                params.rightMargin = 0
            }

            background.cornerRadius = 0F
        }

        try {
            background.setColor(Color.parseColor(style.backgroundColor))
        } catch (e: Exception) {
        }

        try {
            val color = Color.parseColor(style.borderColor)
            // The border width is 3 converted with UiUtils.dpToPixels.
            background.setStroke(UiUtils.dpToPixels(3), color)
        } catch (ignored: Exception) {
        }

        try {
            view.setTextColor(Color.parseColor(style.textColor))
        } catch (ignored: Exception) {
        }

        // The background is assigned even if every color failed to parse, in which case the
        // resource's own colors show.
        view.background = background
        view.invalidate()
    }

    private fun styleContent(binding: FragmentOnboardingPageBinding) {
        //-- Add css to description
        if (page!!.descriptionHtml != null && page!!.descriptionHtml!!.length != 0) {
            // Wraps the description in an HTML document whose style sets the body text color to
            // the style's textColor and a font fallback list. The description markup is inserted
            // as is after the head.
            val css = "<html><head><style type=\"text/css\">body{color: ${style!!.textColor}; font-family: 'San Francisco', 'Open Sans', 'Helvetica Neue', arial, sans-serif;}</style></head>${page!!.descriptionHtml}</html>"
            // Base64 encoding, paired with the "base64" encoding argument below, means characters
            // such as '#' in a color value are not read by loadData as URL syntax.
            val encodedHtml = Base64.encodeToString(css.toByteArray(), Base64.DEFAULT)

            binding.contentViewHtml.loadData(encodedHtml, "text/html; charset=UTF-8", "base64")
        }
        //-- Clear WebView Background so the Linear Layout one shows
        binding.contentViewHtml.setBackgroundColor(0)
    }

    private fun styleGradient(view: View, color: String) {
        try {
            val parsedColor = Color.parseColor(color)
            // The gradient runs from the parsed color at the bottom to transparent at the top. For
            // example, "#FF0000" gives red fading upward. An unparseable color leaves the view's
            // background unchanged.
            view.background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(parsedColor, Color.TRANSPARENT))
        } catch (ignored: Exception) {
        }

    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    override fun onResume() {
        super.onResume()
        // The view event is logged on every resume, so returning to the same page logs it again.
        AnalyticsManager.registerAction("ONBOARDING_VIEW", page?.id,null, null)
    }

    companion object {
        private const val ARG_PAGE = "onboarding page fragment onboarding page argument"
        /**
         * onCreate asserts that page is non-null, so fragments must be built here with the page
         * stored under ARG_PAGE.
         */
        fun newInstance(page: Page): OnboardingPageFragment {
            val bundle = Bundle()
            bundle.putParcelable(ARG_PAGE, page)
            val fragment = OnboardingPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
