package verticalVideo.nfl

import androidx.lifecycle.MutableLiveData
import verticalVideo.VerticalVideoPageFragment
import verticalVideo.VerticalVideoPageModel

/**
 * The story page of the NFL apps' stories screen (VerticalVideoActivity_Impl_nfl). It shows and
 * plays a page as the default page does.
 */
class NflLuraVideoPageFragment(
    page: VerticalVideoPageModel,
    selectedPageData: MutableLiveData<Int>,
    openCallback: (link: String) -> Unit
) : VerticalVideoPageFragment(page, selectedPageData, openCallback)
