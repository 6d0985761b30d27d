/*
 * Runs the profile-picture flow for a fragment. A dialog offers the photo library, the camera, or
 * an avatar grid when the account has avatars, and each choice leads to startActivityForResult, a
 * permission request, or a bus event that carries a bitmap. consumeUpdatedImage turns a returned
 * Intent into a Bitmap: library URIs are decoded and scaled to at most MAX_IMAGE_WIDTH wide, while
 * a bitmap in the "data" extra is written to a cache file, re-read with sampling toward 1024
 * pixels, and rotated by its EXIF tag. The request-code constants link the started activities and
 * permission requests to their results, and the suspend helpers move encoding, decoding, upload
 * and save work onto the IO dispatcher.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.brooklynnets.android.R
import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.ProfileAvatarDialogAdapter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no instance state, since each method receives the fragment, activity or context it needs,
 * so any instance can be reused across calls.
 */
class UserProfileImageUpdateHelper {

    companion object {

        private const val TAG = "User Profile Image Helper"

        /**
         * Width cap in pixels, used only by compressUserPhoto for images that come from the
         * library.
         */
        private const val MAX_IMAGE_WIDTH = 160

        /**
         * [REQUEST_PICK_USER_PHOTO] request code used when
         * picking a user photo from the library
         */
        const val REQUEST_PICK_USER_PHOTO = 2

        /**
         * [REQUEST_IMAGE_CAPTURE] request code used when
         * capturing a user photo with the camera
         */
        const val REQUEST_IMAGE_CAPTURE = 3

        /**
         * [REQUEST_PERMISSION_CAMERA] request code used when
         * requesting the camera permission
         */
        const val REQUEST_PERMISSION_CAMERA = 4

        /**
         * [REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE] request code used when
         * requesting the external storage permission
         */
        const val REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 5

    }


    fun photoSelectionOptionsPopup(fragment: Fragment, style: Style){

        // Throws when lifecycleActivity is null, so the fragment must be attached when the popup
        // is requested.
        val builder = AlertDialog.Builder(fragment.lifecycleActivity!!)
        builder.setTitle("Select Picture");

        // The avatar entry appears only when the account manager reports at least one avatar.
        // Without it, Cancel moves from index 3 to 2, so each when block must stay aligned with
        // its own array.
        if(BelravelAccountManager.getAvatars().size > 0) {
            builder.setItems(arrayOf<CharSequence>("Choose from Library", "Take Photo", "Use Avatar", "Cancel"),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        when(which){
                            0 -> pickUserPhoto(fragment)
                            // Take Photo goes through the permission check, which starts the
                            // camera directly only when both permissions are already granted.
                            1 -> requestPhotoPermissions(fragment)
                            2 -> openAvatarPicker(fragment, style)
                            3 -> dialog.cancel()
                        }
                    }

                })
        }
        else{
            builder.setItems(arrayOf<CharSequence>("Choose from Library", "Take Photo", "Cancel"),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        when(which){
                            0 -> pickUserPhoto(fragment)
                            1 -> requestPhotoPermissions(fragment)
                            2 -> dialog.cancel()
                        }
                    }
                })
        }

        // The dialog is built on the calling thread but shown on the activity's UI thread. If
        // lifecycleActivity has become null by then, nothing is shown.
        fragment.lifecycleActivity?.runOnUiThread {
            // A BadTokenException, which the window manager throws when the activity's window is
            // no longer valid, is ignored silently, and any other exception is only logged.
            try {
                builder.create().show()
            }catch (e: WindowManager.BadTokenException){

            }
            catch (e:Exception){
                DLog.v("CAUGHT EXCEPTION THROWING POPUP")
            }
        }
    }


    private fun openAvatarPicker(fragment: Fragment, style: Style){

        // Stays null until the UI-thread block below creates the dialog. The click listeners
        // capture this variable, not a value, so they dismiss whichever dialog was actually shown.
        var avatarSelectorPopup : AlertDialog? = null

        val dialogView = LayoutInflater.from(fragment.context!!).inflate(R.layout.card_avatar_selector_popup, null, false)

        // The adapter keeps the selected avatar index that the Apply handler reads.
        val adapter = ProfileAvatarDialogAdapter(style)

        dialogView.findViewById<RecyclerView>(R.id.avatar_recycler_view).let{
            it.adapter = adapter

        }

        val builder = AlertDialog.Builder(fragment.context!!, R.style.CardDialogTheme).setView(dialogView)

        dialogView.findViewById<ViewGroup>(R.id.avatar_pop_up).let{
            it.background = GradientDrawable().getStyledRectangleDrawable(backgroundColor = style.getCardBGColor(fragment.context!!), borderColor = style.getCardBorderColor(fragment.context!!), borderWidth = 1)
        }

        dialogView.findViewById<TextView>(R.id.title).let{
            it.setTextColor(style.getCardPrimaryTextColor(fragment.context!!))
        }

        dialogView.findViewById<TextView>(R.id.avatar_apply).let{
            it.background = GradientDrawable().getStyledRectangleDrawable(backgroundColor = style.getCardPrimaryTintColor(fragment.context!!), borderColor = style.getCardPrimaryTintColor(fragment.context!!), borderWidth = 1)
            it.setTextColor(style.getCardPrimaryTintTextColor(fragment.context!!))

            it.setOnClickListener {

                // Picasso's synchronous get() blocks and may not run on the main thread, so the
                // download happens in a coroutine on the IO dispatcher.
                GlobalScope.launch (Dispatchers.IO) {
                    try {
                    // With no avatar selected, Apply does nothing and the popup stays open.
                    if (adapter.getSelectedIndex() > -1) {

                        val bitmap = Picasso.get().load(adapter.getItemsLiveData().value!![adapter.getSelectedIndex()].imageUrl)
                            .get()
                        // The popup is dismissed only after the image has loaded. If the load
                        // throws IOException, the error is logged and the popup stays open.
                        avatarSelectorPopup?.dismiss()

                        // The Intent mimics a camera result, with the bitmap under the "data"
                        // extra and no data URI, which is the shape consumeUpdatedImage reads in
                        // its first branch.
                        RxBus.getInstance().post(
                            UserSelectedImageEvent(Intent().apply {
                                putExtra("data", bitmap)
                            }, fragment)
                        )
                    }
                    } catch (e: IOException) {
                        DLog.e("Error loading avatar image ", e)
                    }
                }

            }
        }

        dialogView.findViewById<TextView>(R.id.avatar_cancel).let{
            it.background = GradientDrawable().getStyledRectangleDrawable(
                backgroundColor = style.getCardBGColor(fragment.context!!),
                borderColor = style.getCardTertiaryTintColor(fragment.context!!),
                borderWidth = 1
            )
            it.setTextColor(style.getCardTertiaryTextColor(fragment.context!!))
            it.setOnClickListener {
                avatarSelectorPopup?.dismiss()
            }
        }


        // Creation and showing happen together on the UI thread, and this is where
        // avatarSelectorPopup is assigned for the Apply and Cancel handlers.
        fragment.lifecycleActivity?.runOnUiThread {
            try {
                avatarSelectorPopup = builder.create()
                avatarSelectorPopup!!.show()
            }catch (e: WindowManager.BadTokenException){

            }
            catch (e:Exception){
                DLog.v("CAUGHT EXCEPTION THROWING POPUP")
            }
        }

    }

    /**
     * Opens a photo picker for the user to update their associated profile
     */
    private fun pickUserPhoto(fragment: Fragment) {

        val photoPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        photoPickerIntent.type = ("image/*")
        // The chosen image returns as a content URI in the result's data, which sends
        // consumeUpdatedImage to its content-resolver branch.
        fragment.startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), REQUEST_PICK_USER_PHOTO)
    }


    /**
     * Opens Intent to capture a photo for the user
     */
    fun captureUserPhoto(fragment: Fragment) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (fragment.context != null) {
            // Without an output URI, the camera app returns a small bitmap under the "data" extra,
            // which consumeUpdatedImage handles through its cache-file branch. Nothing starts when
            // the fragment is detached.
            fragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }


    /**
     * Requests the permissions needed to take a photo, or captures one right away if they are granted.
     */
    fun requestPhotoPermissions(fragment: Fragment) {

        //If we have the right permissions, we just go right into capturing a photo.
        if(fragment.context != null && fragment.lifecycleActivity != null) {
            // When both storage and camera are already granted, capture starts at once. Otherwise
            // the missing permissions are requested together in a single call, and the capture
            // does not start from this call.
            if(ContextCompat.checkSelfPermission(fragment.context!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(fragment.context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                captureUserPhoto(fragment)
                return
            }

            //If we don't have either or both permissions, we check each individually.
            if(
                ContextCompat.checkSelfPermission(fragment.context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Storage is missing here, and the request code records whether the camera was
                // missing too. REQUEST_PERMISSION_CAMERA covers the combined two-permission
                // request, while REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE means only storage was
                // asked for.
                val cameraMissing = ContextCompat.checkSelfPermission(fragment.context!!,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                fragment.requestPermissions(
                    if (cameraMissing) arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    if (cameraMissing) REQUEST_PERMISSION_CAMERA else REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE)
            } else if(ContextCompat.checkSelfPermission(fragment.context!!,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                // Storage is granted and only the camera is missing, so only the camera is
                // requested.
                fragment.requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    REQUEST_PERMISSION_CAMERA
                )
            }

        }
    }


    /**
     * Converts data from a previous photo chosen, that has been confirmed by user, into a [Bitmap]
     */
    fun consumeUpdatedImage(imageData : Intent, activity: Activity): Bitmap? {

        var img: Bitmap? = null
        try {

            // A null data URI marks a camera or avatar result whose bitmap travels in the extras.
            // Otherwise the URI points at a picked file.
            if (imageData.data == null) {
                // If the extra is absent, casting null to Bitmap throws, and the catch below turns
                // that into a null result.
                val imageBitmap = imageData.extras?.get("data") as Bitmap
                // The bitmap is written to a file so that it can be decoded again through a URI
                // with sampling and EXIF rotation.
                val uri = Uri.fromFile(
                    convertBitmapToFile(activity, imageBitmap)
                )
                img = handleSamplingAndRotationBitmap(activity, uri)

            } else {
                val assetFileDescriptor =
                    activity.contentResolver.openAssetFileDescriptor(imageData.data!!, "r")
                val fileDescriptor = assetFileDescriptor!!.createInputStream()
                // The file is decoded at full resolution, then scaled down so its width is at most
                // MAX_IMAGE_WIDTH. No EXIF rotation is applied on this branch.
                img = compressUserPhoto(decodeFileStream(fileDescriptor))
            }
        } catch (e: Exception) {

            // Any failure in either branch is logged and the method returns null.
            DLog.e("H15 card : Error loading selected image ", e)
        }
        return img
    }

    //Helper suspends
    suspend fun getEncodedImage(bitmap: Bitmap?): String? {

        // The block runs on the IO dispatcher, and its result comes back in the caller's context.
        return withContext(Dispatchers.IO){
            return@withContext encodeImageBlock(bitmap)
        }
    }

    suspend fun getDecodedImage(encodedImage: String?): Bitmap? {

        // Decoding of the encoded string runs off the caller's thread, and null input is passed
        // straight to the block.
        return withContext(Dispatchers.IO){
            return@withContext decodeImageBlock(encodedImage)
        }
    }

    //Helpers
    private fun compressUserPhoto(img: Bitmap?): Bitmap? {

        img?.let{

            // Only width is checked, so a narrow, tall image such as 100x2000 is returned
            // unchanged.
            if (it.width < MAX_IMAGE_WIDTH) {
                return it
            }
            // Widths below the cap have already returned, so maxWidth is always MAX_IMAGE_WIDTH
            // here. Integer division truncates the height, so 500x333 becomes 160x106.
            val maxWidth = it.width.coerceAtMost(MAX_IMAGE_WIDTH)
            // Wider images are scaled to MAX_IMAGE_WIDTH wide, keeping their aspect ratio. For
            // example, 640x480 becomes 160x120.
            return Bitmap.createScaledBitmap(it, maxWidth, it.height * maxWidth / it.width, false)
        }
        return null

    }

    private fun decodeFile(fname: String, mSampleSize: Int): Bitmap {
        val options = BitmapFactory.Options()
        // The decoder divides each dimension by this factor, so 2 yields a quarter of the pixels.
        options.inSampleSize = mSampleSize

        return BitmapFactory.decodeFile(fname, options)
    }

    private fun decodeFileStream(fis: FileInputStream): Bitmap? {
        val options = BitmapFactory.Options()
        options.inSampleSize = 1

        return BitmapFactory.decodeStream(fis, null, options)
    }

    fun decodeBitmap(encodedImage: String): Bitmap {

        // Base64.decode throws IllegalArgumentException on input that is not valid Base64.
        val decoded: ByteArray = Base64.decode(encodedImage, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
    }

    private fun handleSamplingAndRotationBitmap(
        context: Context?,
        selectedImage: Uri
    ): Bitmap? {
        // These limits guide only the sampling; the decoded image can still exceed them, since
        // sampling rounds and allows up to twice the pixel area.
        val MAX_HEIGHT = 1024
        val MAX_WIDTH = 1024

        try {

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            // This bounds-only pass fills outWidth and outHeight without allocating pixels. The
            // stream is then closed and reopened because the first decode consumed it.
            options.inJustDecodeBounds = true
            var imageStream = context?.contentResolver?.openInputStream(selectedImage)
            // With a null context the stream is null, and the out dimensions stay unset, so the
            // sample size stays 1.
            BitmapFactory.decodeStream(imageStream, null, options)
            imageStream?.close()

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            imageStream = context?.contentResolver?.openInputStream(selectedImage)
            val img =
                BitmapFactory.decodeStream(imageStream, null, options)

            // EXIF orientation is read from the same URI, and the returned bitmap may be a new
            // rotated copy.
            return rotateImageIfRequired(context, img, selectedImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Images within both limits keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            // For 4000x3000 against 1024x1024, heightRatio is round(2.93) = 3 and widthRatio is
            // round(3.91) = 4, so 3 is chosen. 12,000,000 / 9 is about 1.33 million, which is
            // under the 2,097,152 cap, so 3 stands.
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we need to
            // increase the inSampleSize until we reach a sample
            // size that is large enough.
            val totalPixels = width * height.toFloat()

            // Anything more than 2x the requested pixels we'll sample down further
            val totalReqPixelsCap = reqWidth * reqHeight * 2.toFloat()

            // For 8000x1000 the ratios are 8 and 1, so the sample size starts at 1. 8,000,000
            // pixels is over the cap, and at 2 it becomes 8,000,000 / 4 = 2,000,000, which stops
            // the loop. BitmapFactory may still round this value down to a power of two.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++
            }
        }
        return inSampleSize
    }


    private fun rotateImageIfRequired(
        context: Context?,
        img: Bitmap?,
        selectedImage: Uri
    ): Bitmap? {

        try {
            val input = context?.contentResolver?.openInputStream(selectedImage)
            if (input != null) {
                val ei: ExifInterface
                // On API levels above M, EXIF is read from the content stream. Older levels read
                // it from the URI path, which works for the file URI that convertBitmapToFile
                // produces.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    ei = ExifInterface(input)
                else
                    ei = ExifInterface(selectedImage.path!!)

                val orientation = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
                )

                // Only the three pure rotations are handled. A missing tag defaults to
                // ORIENTATION_NORMAL, and flipped orientations return the image unrotated.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> return rotateImage(img, 90)

                    ExifInterface.ORIENTATION_ROTATE_180 -> return rotateImage(img, 180)

                    ExifInterface.ORIENTATION_ROTATE_270 -> return rotateImage(img, 270)

                    else -> return img
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached when the stream cannot be opened or EXIF reading throws. Null is then returned
        // even if img was decoded.
        return null
    }

    private fun rotateImage(
        img: Bitmap?,
        degree: Int
    ): Bitmap? {

        if (img != null) {
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            // The filter flag smooths the rotated pixels. A 90 or 270 degree turn swaps width and
            // height.
            val rotatedImg = Bitmap.createBitmap(
                img, 0, 0, img.width, img.height, matrix, true
            )
            // The source bitmap is recycled, so callers must use only the returned bitmap
            // afterwards.
            img.recycle()
            return rotatedImg
        }
        return null
    }

    fun convertBitmapToFile(context: Context, bitmap: Bitmap): File {

        val byteArrOS = ByteArrayOutputStream()
        // Quality 100 keeps the most detail JPEG allows, though any alpha channel is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrOS)
        val byteArr = byteArrOS.toByteArray()

        // Each call reuses the same cache file name. createNewFile does nothing when the file
        // exists, and FileOutputStream truncates it, so earlier content is replaced.
        val file = File(context.cacheDir, "profile_image_file.jpg")
        file.createNewFile()
        val fileOS = FileOutputStream(file)
        fileOS.write(byteArr)
        fileOS.flush()
        fileOS.close()

        return file
    }

    suspend fun uploadImage(file: File?, segment : String?): String?{

        // The upload block runs on the IO dispatcher with its arguments in segment-first order,
        // and its string result is returned to the caller.
        return withContext(Dispatchers.IO){
            return@withContext uploadImageBlock(segment, file)
        }

    }

    suspend fun saveProfileImage(fields:ArrayList<KeyValuePair<*>>?, segment:String?): Any? {

        // Saving the given fields runs on the IO dispatcher, and whatever the block returns is
        // passed back untyped.
        return withContext(Dispatchers.IO){
           return@withContext saveProfileImageBlock(segment, fields)
        }
    }


}
