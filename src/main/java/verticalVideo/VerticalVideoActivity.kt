package verticalVideo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.belravel.common.android.loading.LoadingActivity
import com.belravel.common.android.xml.Node
import com.brooklynnets.android.R

/**
 * The vertical video stories screen (`yc://feature/STORIES?uuid=...`, see VerticalVideoResolver):
 * the pages of the story [EXTRA_UUID] names ("all" for every story's pages), read from the app
 * server's stories feed (LOADING_PATH_STORIES`?uuid=`), one page a screen, swiped up and down.
 * The selected page plays its video; a page's link opens the screen [getIntent] gives for it.
 * ```
 * <Story><Page .../><Page .../></Story>   (see VerticalVideoPageModel)
 * ```
 * An app gives its own page fragment by overriding [createNewVideoPageFragment].
 */
open class VerticalVideoActivity : LoadingActivity() {

    companion object {
        const val EXTRA_UUID = "Vertical video extra uuid"
        const val EXTRA_TITLE = "Vertical video extra title"
    }

    /** The position of the selected page, which the page fragments watch. */
    private val selectedPageData = MutableLiveData<Int>()
    private var pages: List<VerticalVideoPageModel> = emptyList()
    private lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        // A page fragment takes its page in its constructor, so one that the system brings back
        // from saved state (after a rotation or a restore) is made as a DroppedPageFragment, and
        // the pager makes the pages anew once the story has loaded.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (VerticalVideoPageFragment::class.java.isAssignableFrom(loadFragmentClass(classLoader, className))) DroppedPageFragment()
                else super.instantiate(classLoader, className)
        }
        super.onCreate(savedInstanceState)
    }

    /** Stands for a page fragment brought back from saved state, and removes itself. */
    class DroppedPageFragment : Fragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }

    override fun populateViews() {
        setContentView(R.layout.vertical_video_activity)
        pager = requireViewById<ViewPager2>(R.id.vertical_video_pager)
        pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // The pager keeps no pages in saved state: they are made from the loaded story.
        pager.isSaveEnabled = false
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectedPageData.value = position
            }
        })
    }

    override fun populateTitlebar() {
        super.populateTitlebar()
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
    }

    override fun getLoadingPath(): Int = R.string.LOADING_PATH_STORIES

    override fun getLoadingId(): String = "?uuid=" + Uri.encode(intent.getStringExtra(EXTRA_UUID) ?: "all")

    /** The pages stay as they are (and keep playing) when the screen comes back. */
    override fun shouldRefreshOnResume(): Boolean = false

    override fun loadWithNode(node: Node) {
        pages = node.getChildrenWithName("Page").mapIndexed { position, page -> VerticalVideoPageModel(page, position) }
    }

    override fun populate() {
        val shown = pages
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = shown.size

            override fun createFragment(position: Int): Fragment =
                createNewVideoPageFragment(shown[position], selectedPageData) { link -> startActivity(getIntent(link)) }
        }
        selectedPageData.value = pager.currentItem
    }

    /** The fragment showing one page; the default page, unless an app gives its own. */
    open fun createNewVideoPageFragment(
        page: VerticalVideoPageModel,
        selectedPageData: MutableLiveData<Int>,
        openCallback: (link: String) -> Unit
    ): VerticalVideoPageFragment {
        return VerticalVideoPageFragment(page, selectedPageData, openCallback)
    }

    /** The intent that opens a page's link: here, the app that views the link. */
    open fun getIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    override fun getAnalyticsMajorResource(): Int = R.string.analytics_res_major_stories
}
