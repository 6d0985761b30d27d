/*
 * Keeps the inherited link handling and only swaps in NflLuraVideoPageFragment, passing through
 * the page model, shared selected-page LiveData and open callback.
 */
package verticalVideo

import androidx.lifecycle.MutableLiveData

import verticalVideo.nfl.NflLuraVideoPageFragment

class VerticalVideoActivity_Impl_nfl: VerticalVideoActivity_Impl() {
    override fun createNewVideoPageFragment(
        page: VerticalVideoPageModel,
        selectedPageData: MutableLiveData<Int>,
        openCallback: (link: String) -> Unit
    ): NflLuraVideoPageFragment {
        return NflLuraVideoPageFragment(page, selectedPageData, openCallback)
    }
}
