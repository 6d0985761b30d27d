/*
 * Reads all of a page's fields once from its Node at construction, so the model is a fixed
 * snapshot. The caller supplies position; it does not come from the element.
 */
package verticalVideo

import com.belravel.common.android.xml.Node

/**
 * One page of a vertical video story, read from a Page element of the stories feed:
 * ```
 * <Page Id="..." Title="...">
 *     <VideoURL>https://...</VideoURL>   (the page's video; none for a picture page)
 *     <ImageURL>https://...</ImageURL>   (its picture, or the video's poster)
 *     <Link Title="Read more">yc://feature/...</Link>   (optional)
 * </Page>
 * ```
 * [position] is the page's place in the story, from 0.
 */
class VerticalVideoPageModel(node: Node, val position: Int) {
    val id: String = node.getAttributeWithName("Id")
    val title: String = node.getAttributeWithName("Title")
    val videoUrl: String = node.getTextForChild("VideoURL")
    val imageUrl: String = node.getTextForChild("ImageURL")
    val linkUrl: String = node.getTextForChild("Link")
    /**
     * This is an empty string when the page has no Link child.
     */
    val linkTitle: String = node.getChildWithName("Link")?.getAttributeWithName("Title") ?: ""
}
