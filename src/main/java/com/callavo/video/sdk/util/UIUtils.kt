/*
 * Gathers Android UI helpers into one singleton: screen size and density lookups with dp/px
 * conversion, view snapshots, bitmap scaling, rotation, blurring and compression, plus a few
 * standalone helpers for status bar colour, number grouping, typeface loading, the top-activity
 * check and a start-of-day timestamp. Screen sizes and density are read from the default display
 * once and cached in private fields for the life of the process. Aspect-aware scaling runs through
 * the five-argument zoomBitmap, which the ratio overload delegates to and which borrows one shared
 * Matrix under the class lock. Methods taking a recycle flag may consume their input bitmap, while
 * the compress helpers never recycle theirs.
 */
package com.callavo.video.sdk.util

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.callavo.video.sdk.config.Config
import com.callavo.video.sdk.config.Constant
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.DecimalFormat
import java.util.Date

/**
 * User Interface related utils, currently used for bitmaps manipulating.
 */
object UIUtils {

    /**
     * Constant for [zoomBitmap]: Neither stretch nor skew, just keep aspect
     * ratio and zoom to fit inside the specified size.
     */
    const val ZOOM_FLAGS_FIT = 1
    /**
     * Constant for [zoomBitmap]: Zoom to exactly the specified size, without
     * keeping the aspect ratio.
     */
    const val ZOOM_FLAGS_NORMAL = 0
    /**
     * Constant for [zoomBitmap]: Resolved to [ZOOM_FLAGS_FILL_HEIGHT] or
     * [ZOOM_FLAGS_FILL_WIDTH] depending on the aspect ratios.
     */
    const val ZOOM_FLAGS_FILL = 4
    /**
     * Holds at most one spare Matrix for zoomBitmap; a caller takes it out under the class lock
     * and leaves the slot null, so two threads never scale with the same instance at once.
     */
    @Volatile
    private var sScaleMatrix: Matrix? = null
    /**
     * Used as the default quality argument of the three compress helpers.
     */
    private const val DEFAULT_QUALITY = 90
    /**
     * This and the screen-size fields below are filled lazily; 0 means not read yet, so a display
     * that itself reports 0 is queried again on every call.
     */
    private var sDensity: Float = 0.toFloat()
    private var sDensityDpi: Int = 0
    private var sScreenWidth: Int = 0
    private var sScreenHeight: Int = 0
    private var sScreenRealHeight: Int = 0
    /**
     * Constant for [zoomBitmap]: Zooming to specified height, the
     * width is changed accordingly, not changing aspect ratio
     */
    const val ZOOM_FLAGS_FILL_HEIGHT = 3
    /**
     * Constant for [zoomBitmap]: Zooming to specified width, the
     * height is changed accordingly, not changing aspect ratio
     */
    const val ZOOM_FLAGS_FILL_WIDTH = 2

    private val TAG: String = UIUtils::class.java.simpleName


    /**
     * Reads the default display's width once and then returns the cached value, so a later
     * rotation or display change is not reflected.
     */
    fun getScreenWidthPixels(context: Context): Int {
        if (sScreenWidth == 0) {
            val metrics = DisplayMetrics()
            val windowManager = context
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            sScreenWidth = metrics.widthPixels
        }

        return sScreenWidth
    }

    /**
     * Cached like the width; getMetrics reports the application's display area, which can be
     * smaller than the panel height that getScreenRealHeightPixels reads.
     */
    fun getScreenHeightPixels(context: Context): Int {
        if (sScreenHeight == 0) {
            val metrics = DisplayMetrics()
            val windowManager = context
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            sScreenHeight = metrics.heightPixels
        }

        return sScreenHeight
    }

    /**
     * Not cached: reads the context's resources on every call. A non-positive density is treated
     * as 1 to avoid dividing by zero. Example: 1080 px at density 2.75 gives 392.7 + 0.5 = 393.2,
     * returned as a Float and not truncated.
     */
    fun getScreenWidthDp(context: Context): Float {
        val density = context.resources.displayMetrics.density
        val df = if (density <= 0f) 1f else density
        return context.resources.displayMetrics.widthPixels / df + 0.5f
    }

    /**
     * Same computation as getScreenWidthDp, applied to heightPixels.
     */
    fun getScreenHeightDp(context: Context): Float {
        val density = context.resources.displayMetrics.density
        val df = if (density <= 0f) 1f else density
        return context.resources.displayMetrics.heightPixels / df + 0.5f
    }

    /**
     * getRealMetrics reports the full display height including system decoration areas; the value
     * is cached like the other sizes.
     */
    fun getScreenRealHeightPixels(context: Context): Int {
        if (sScreenRealHeight == 0) {
            val metrics = DisplayMetrics()
            val windowManager = context
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getRealMetrics(metrics)
            sScreenRealHeight = metrics.heightPixels
        }

        return sScreenRealHeight
    }

    /**
     *
     * This will take a snapshot of a specified view, with desired scale
     *
     * First create a bitmap with desired scaled size, canvas also draw bitmap
     * of specified size for preventing memory out of space.
     *
     * @param v
     * @param scale
     * @return the snapshot, or null if the view has no size or memory ran out
     */
    fun createSnapshot(v: View, scale: Float): Bitmap? {
        // Stays null when the view has no size yet or the allocation fails.
        var snapshot: Bitmap? = null
        if (v.width > 0 && v.height > 0) {
            try {
                // Sizes truncate toward zero: a 301 x 200 view at scale 0.5 gives a 150 x 100
                // bitmap.
                val w = (v.width * scale).toInt()
                val h = (v.height * scale).toInt()
                if (Config.DEBUG) {
                    LOG.D(TAG, "w=$w, h=$h, s=$scale")
                }

                // An OutOfMemoryError from createBitmap leaves snapshot null. The translation is
                // applied before the scale, so it is multiplied by scale here.
                snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(snapshot!!)
                canvas.translate(-v.scrollX * scale, -v.scrollY * scale)
                canvas.scale(scale, scale)
                // These two calls change the live view's state before drawing: any pending long
                // press is cancelled and focus is requested for v.
                v.cancelLongPress()
                v.requestFocus()
                v.draw(canvas)
            } catch (e: OutOfMemoryError) {
                if (Config.DEBUG) {
                    LOG.E(TAG, "OOM~~", e)
                }
            }

        }

        return snapshot

    }

    /**
     *
     * Scale bitmap to required rate. using zoomBitmap(bitmap, recycle, w, h, 0) internally
     *
     * @param bitmap
     * @param recycle
     * @param ratio
     *            percentage of new Bitmap to old Bitmap
     * @return the scaled Bitmap
     */
    fun zoomBitmap(bitmap: Bitmap, recycle: Boolean, ratio: Float): Bitmap {
        // Both target sizes are truncated and NORMAL flags are used, so a 301 x 200 bitmap at
        // ratio 0.5 becomes 150 x 100 and its aspect ratio can shift slightly.
        return zoomBitmap(bitmap, recycle, (bitmap.width * ratio).toInt(), (bitmap.height * ratio).toInt(), 0)
    }


    /**
     * Scale bitmap to the specified width / height according to flags.
     * The passed in bitmap is recycled only if recycle is TRUE and the bitmap is mutable.
     *
     * @param bitmap
     * @param recycle
     * should passed in bitmap be recycled after scaling
     * @param w
     * @param h
     * @param flags
     * @throws RuntimeException
     * if the fill flag could not be resolved
     * @see ZOOM_FLAGS_FIT / ZOOM_FLAGS_NORMAL
     * @see ZOOM_FLAGS_FILL_HEIGHT / ZOOM_FLAGS_FILL_WIDTH
     * @see ZOOM_FLAGS_FILL
     */
    @JvmOverloads
    fun zoomBitmap(bitmap: Bitmap, recycle: Boolean, w: Int, h: Int, flags: Int = 0): Bitmap {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        // An exact-size request returns the input itself and ignores recycle, so the caller still
        // owns that bitmap.
        if (w == bitmapWidth && h == bitmapHeight) {
            //scale not required.
            if (Config.DEBUG) {
                LOG.D(TAG, "Bitmap: $bitmap is already required size: w=$w, h=$h")
            }

            return bitmap
        }

        // Ratios are width over height. Running example: a 400 x 200 bitmap (ratio 2) into a 100 x
        // 100 box (ratio 1).
        val bitmapRatio = bitmapWidth / bitmapHeight.toFloat()
        var targetWidth = w.toFloat()
        var targetHeight = h.toFloat()
        val targetRatio = targetWidth / targetHeight

        // Ratios closer than 0.0001 force NORMAL, since every aspect-keeping mode would land on
        // the same size; e.g. 400 x 200 into 100 x 50.
        val kindaEqual = isZero(bitmapRatio - targetRatio)

        var resolvedFlags = if (kindaEqual) ZOOM_FLAGS_NORMAL else flags

        // FILL picks the side that makes the result cover the whole box: in the example the bitmap
        // is wider, so FILL_HEIGHT gives 200 x 100.
        if (ZOOM_FLAGS_FILL == resolvedFlags) {
            resolvedFlags = if (bitmapRatio > targetRatio) ZOOM_FLAGS_FILL_HEIGHT else ZOOM_FLAGS_FILL_WIDTH
        }

        // Each mode recomputes one target side only. FIT keeps the result inside the box, so the
        // example becomes 100 x 50. Flag values not listed fall through and behave like NORMAL,
        // stretching to exactly w x h.
        when (resolvedFlags) {
            ZOOM_FLAGS_FILL_HEIGHT -> targetWidth = targetHeight * bitmapRatio
            ZOOM_FLAGS_FILL_WIDTH -> targetHeight = targetWidth / bitmapRatio
            ZOOM_FLAGS_FIT -> if (bitmapRatio > targetRatio) {
                targetHeight = targetWidth / bitmapRatio
            } else {
                targetWidth = targetHeight * bitmapRatio
            }
            ZOOM_FLAGS_FILL -> throw RuntimeException("fill both should be resolved to fill width / height")
        }

        // The two scales are equal in every aspect-keeping mode; with NORMAL and differing ratios
        // they differ, 0.25 and 0.5 in the example.
        val scaleW = targetWidth / bitmapWidth
        val scaleH = targetHeight / bitmapHeight

        if (Config.DEBUG) {
            LOG.D(TAG, "of=$flags" + "\tf=" + resolvedFlags +
                    ",\tw=" + w + ",\th=" + h +
                    ",\tbw=" + bitmapWidth + ",\tbh=" + bitmapHeight +
                    ",\ttw=" + targetWidth + ",\tth=" + targetHeight +
                    ",\tsw=" + scaleW + ",\tsh=" + scaleH + ",\tkr=" + isZero(scaleH / scaleW - 1))
        }
        var matrix: Matrix?
        synchronized(UIUtils::class.java) {
            matrix = sScaleMatrix
            sScaleMatrix = null
        }
        if (matrix == null) {
            matrix = Matrix()
        }
        matrix!!.setScale(scaleW, scaleH)
        // Filtering is on, so scaled pixels are interpolated; the output size follows from the
        // matrix applied to the full source.
        val res = Bitmap.createBitmap(bitmap,
                0,
                0,
                bitmapWidth,
                bitmapHeight,
                matrix,
                true)
        // The Matrix goes back into the cache only if no other thread has already returned one, so
        // at most one is kept.
        synchronized(UIUtils::class.java) {
            if (sScaleMatrix == null) {
                sScaleMatrix = matrix
            }
        }
        // Immutable inputs are never recycled even when recycle is true, so they stay usable by
        // the caller.
        if (recycle && bitmap.isMutable) {
            bitmap.recycle()
        }
        if (Config.DEBUG) {
            LOG.E(TAG, "zoom: inWidth=" + bitmapWidth + ", inHeight=" + bitmapHeight + ", outWidth=" + res.width + ", outHeight=" + res.height)
        }
        return res
    }

    @JvmOverloads
    fun drawableToBitmap(
        drawable: Drawable,
        width: Int = drawable.intrinsicWidth,
        height: Int = drawable.intrinsicHeight
    ): Bitmap {
        // Opaque drawables get RGB_565 with no alpha channel; any other opacity gets ARGB_8888. A
        // drawable reporting no intrinsic size (-1) needs explicit width and height, since
        // createBitmap rejects non-positive sizes.
        val bitmap = Bitmap.createBitmap(width, height,
                if (drawable.opacity != PixelFormat.OPAQUE)
                    Bitmap.Config.ARGB_8888
                else
                    Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // The drawable's own bounds are changed and remain width x height after the call.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Fast blur of a bitmap
     * @param origBitmap the bitmap which will be blurred
     * @param radius
     */
    fun javaBlur(origBitmap: Bitmap?, radius: Int) {
        // Works in place: the result is written back into origBitmap with setPixels, which
        // requires a mutable bitmap. A radius below 1, a null bitmap or an empty one leave it
        // untouched.
        if (radius < 1) {
            return
        }

        if (null == origBitmap || origBitmap.width <= 0 || origBitmap.height <= 0) {
            return
        }


        val w = origBitmap.width
        val h = origBitmap.height

        val wm = w - 1
        val hm = h - 1
        val wh = w * h
        // div is the window length. A neighbour at distance d gets weight radius + 1 - d, a
        // triangle whose weights add up to (radius + 1) squared.
        val div = radius + radius + 1

        val r = IntArray(wh)
        val g = IntArray(wh)
        val b = IntArray(wh)
        var rsum: Int
        var gsum: Int
        var bsum: Int
        var x: Int
        var y: Int
        var i: Int
        var p: Int
        var yp: Int
        var yi = 0
        var yw = 0

        val vmin = IntArray(Math.max(w, h))

        // divsum becomes (radius + 1) squared, the weight total, and dv precomputes every weighted
        // sum divided by it so the inner loops avoid division. Example: radius 2 gives div 5,
        // weights 1,2,3,2,1, divsum 9 and dv[i] = i / 9 for i below 2304; the largest sum, 255 *
        // 9, fits.
        var divsum = div + 1 shr 1
        divsum *= divsum
        val dv = IntArray(256 * divsum)
        i = 0
        while (i < 256 * divsum) {
            dv[i] = i / divsum
            i++
        }

        // Circular buffer of the div colours currently in the window, one RGB triple per slot;
        // stackpointer marks the centre slot.
        val stack = Array(div) { IntArray(3) }

        var stackpointer: Int
        var stackstart: Int
        var sir: IntArray? = null
        var rbs: Int
        val r1 = radius + 1
        var routsum: Int
        var goutsum: Int
        var boutsum: Int
        var rinsum: Int
        var ginsum: Int
        var binsum: Int

        // r, g and b carry the horizontally blurred channels from the first pass to the second, so
        // the method holds four int arrays of w * h at once.
        val pixels = IntArray(wh)
        origBitmap.getPixels(pixels, 0, w, 0, 0, w, h)

        // Horizontal pass, row by row. outsum covers the centre and left half of the window, whose
        // weights fall as it slides right; insum covers the right half, whose weights rise.
        y = 0
        while (y < h) {
            rsum = 0
            gsum = rsum
            bsum = gsum
            routsum = bsum
            goutsum = routsum
            boutsum = goutsum
            rinsum = boutsum
            ginsum = rinsum
            binsum = ginsum
            // Primes the window for x = 0; neighbours past either end of the row repeat the edge
            // pixel through the min/max clamp.
            i = -radius
            while (i <= radius) {
                p = pixels[yi + Math.min(wm, Math.max(i, 0))]
                sir = stack[i + radius]
                sir[0] = (p and 0xff0000).shr( 16 )
                sir[1] = (p and 0x00ff00).shr( 8 )
                sir[2] = p and 0x0000ff

                rbs = r1 - Math.abs(i)
                rsum += sir[0] * rbs
                gsum += sir[1] * rbs
                bsum += sir[2] * rbs
                if (i > 0) {
                    rinsum += sir[0]
                    ginsum += sir[1]
                    binsum += sir[2]
                } else {
                    routsum += sir[0]
                    goutsum += sir[1]
                    boutsum += sir[2]
                }
                i++
            }
            stackpointer = radius

            x = 0
            while (x < w) {

                // Writes the average for the current centre, then slides: subtracting outsum
                // lowers every left weight by one, the oldest entry leaves, the next pixel enters
                // the freed slot and insum, and adding insum raises every right weight.
                r[yi] = dv[rsum]
                g[yi] = dv[gsum]
                b[yi] = dv[bsum]

                rsum -= routsum
                gsum -= goutsum
                bsum -= boutsum

                stackstart = stackpointer - radius + div
                sir = stack[stackstart % div]

                routsum -= sir[0]
                goutsum -= sir[1]
                boutsum -= sir[2]

                // Column of the pixel entering on the right, clamped to the last column; it
                // depends only on x, so it is computed on the first row and reused for every other
                // row.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm)
                }
                p = pixels[yw + vmin[x]]

                sir[0] = (p and 0xff0000).shr( 16 )
                sir[1] = (p and 0x00ff00).shr( 8 )
                sir[2] = p and 0x0000ff

                rinsum += sir[0]
                ginsum += sir[1]
                binsum += sir[2]

                rsum += rinsum
                gsum += ginsum
                bsum += binsum

                // The entry that becomes the new centre moves from the rising half to the falling
                // half.
                stackpointer = (stackpointer + 1) % div
                sir = stack[stackpointer % div]

                routsum += sir!![0]
                goutsum += sir[1]
                boutsum += sir[2]

                rinsum -= sir[0]
                ginsum -= sir[1]
                binsum -= sir[2]

                yi++
                x++
            }
            yw += w
            y++
        }
        // Vertical pass over the horizontally blurred channels, column by column, with the same
        // sliding scheme; yp starts radius rows above the top, and max(0, yp) repeats the first
        // row for those positions.
        x = 0
        while (x < w) {
            rsum = 0
            gsum = rsum
            bsum = gsum
            routsum = bsum
            goutsum = routsum
            boutsum = goutsum
            rinsum = boutsum
            ginsum = rinsum
            binsum = ginsum
            yp = -radius * w
            i = -radius
            while (i <= radius) {
                yi = Math.max(0, yp) + x

                sir = stack[i + radius]

                sir[0] = r[yi]
                sir[1] = g[yi]
                sir[2] = b[yi]

                rbs = r1 - Math.abs(i)

                rsum += r[yi] * rbs
                gsum += g[yi] * rbs
                bsum += b[yi] * rbs

                if (i > 0) {
                    rinsum += sir[0]
                    ginsum += sir[1]
                    binsum += sir[2]
                } else {
                    routsum += sir[0]
                    goutsum += sir[1]
                    boutsum += sir[2]
                }

                if (i < hm) {
                    yp += w
                }
                i++
            }
            yi = x
            stackpointer = radius
            y = 0
            while (y < h) {
                // Preserve alpha channel: ( 0xff000000 & pix[yi] )
                pixels[yi] = -0x1000000 and pixels[yi] or (dv[rsum] shl 16) or (dv[gsum] shl 8) or dv[bsum]

                rsum -= routsum
                gsum -= goutsum
                bsum -= boutsum

                stackstart = stackpointer - radius + div
                sir = stack[stackstart % div]

                routsum -= sir[0]
                goutsum -= sir[1]
                boutsum -= sir[2]

                // vmin now stores row offsets (row times w), computed on the first column and
                // reused; rows past the bottom clamp to the last row.
                if (x == 0) {
                    vmin[y] = Math.min(y + r1, hm) * w
                }
                p = x + vmin[y]

                sir[0] = r[p]
                sir[1] = g[p]
                sir[2] = b[p]

                rinsum += sir[0]
                ginsum += sir[1]
                binsum += sir[2]

                rsum += rinsum
                gsum += ginsum
                bsum += binsum

                stackpointer = (stackpointer + 1) % div
                sir = stack[stackpointer]

                routsum += sir[0]
                goutsum += sir[1]
                boutsum += sir[2]

                rinsum -= sir[0]
                ginsum -= sir[1]
                binsum -= sir[2]

                yi += w
                y++
            }
            x++
        }

        // Writes all w * h blurred pixels back in one call.
        origBitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }


    /**
     * Rotate the given Bitmap.
     *
     * @param source
     * @param rotation
     * @param recycle
     * @return
     */
    fun rotateBitmap(source: Bitmap, rotation: Int, recycle: Boolean): Bitmap {
        val res: Bitmap
        // A rotation of 0 returns the source itself and ignores recycle. Any other angle builds a
        // new bitmap sized to hold the rotated image, so 90 on 400 x 200 gives 200 x 400.
        if (0 != rotation) {

            val width = source.width
            val height = source.height
            val matrix = Matrix()

            matrix.postRotate(rotation.toFloat())
            res = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true)
            // Unlike zoomBitmap, the source is recycled whenever recycle is true, mutable or not.
            if (recycle) {
                source.recycle()
            }
        } else {
            res = source
        }
        return res
    }

    /**
     * shortcut for compressToBytes(bitmap, format, 90)
     */
    @JvmOverloads
    fun compressToBytes(bitmap: Bitmap?, format: Bitmap.CompressFormat?, quality: Int = DEFAULT_QUALITY): ByteArray? {
        // A null or recycled bitmap yields null, logged only in debug builds. The stream starts
        // with a 65536-byte buffer and grows as needed; toByteArray copies out just the written
        // bytes.
        if (bitmap == null || bitmap.isRecycled) {
            if (Config.DEBUG) {
                LOG.E(TAG, "bad bitmap: $bitmap", Exception())
            }
        } else {
            val out = ByteArrayOutputStream(512 * 128)
            bitmap.compress(format, quality, out)
            return out.toByteArray()
        }
        return null
    }

    /**
     * DO NOT recycle passed in Bitmap.
     * @return whether the file was written
     */

    @JvmOverloads
    fun compressToFile(bitmap: Bitmap?, file: File?, format: Bitmap.CompressFormat?, quality: Int = DEFAULT_QUALITY): Boolean {
        // Returns the Boolean from Bitmap.compress; a null or recycled bitmap, or any exception
        // while opening or writing the file, yields false. FileOutputStream replaces the contents
        // of an existing file.
        if (bitmap == null || bitmap.isRecycled) {
            if (Config.DEBUG) {
                LOG.E(TAG, "bad bitmap: $bitmap", Exception())
            }
        } else {
            try {
                // use closes the file even when compress throws. Any failure returns false.
                return FileOutputStream(file).use { out ->
                    bitmap.compress(format, quality, out)
                }
            } catch (e: Exception) {
                if (Config.DEBUG) {
                    LOG.E(TAG, "could not write file", e)
                }
            }

        }
        return false
    }


    /**
     * @param bitmap pass in a ARGB_8888 bitmap is the best.
     * @see Bitmap.compress; DO NOT recycle
     * @return whether the bitmap was written
     */
    @JvmOverloads
    fun compressToStream(bitmap: Bitmap?, os: OutputStream?, format: Bitmap.CompressFormat?, quality: Int = DEFAULT_QUALITY): Boolean {
        // The stream is neither flushed nor closed here, so the caller owns it; exceptions from
        // compress turn into false.
        if (bitmap == null || bitmap.isRecycled) {
            if (Config.DEBUG) {
                LOG.E(TAG, "bad bitmap: $bitmap", Exception())
            }
        } else {
            try {
                return bitmap.compress(format, quality, os)
            } catch (e: Exception) {
                if (Config.DEBUG) {
                    LOG.I(TAG, "could not write to stream" + e)
                }
            }

        }
        return false
    }

    /**
     * Scale the bitmap to the specific size.
     *
     * @param bitmap
     * @param w
     * @param h
     * @param recycle
     * @return
     */
    fun scaleBitmap(bitmap: Bitmap?, w: Int, h: Int, recycle: Boolean): Bitmap? {
        // Always produces an ARGB_8888 result.
        return scaleBitmap(bitmap, w, h, Bitmap.Config.ARGB_8888, recycle)
    }

    /**
     * Stretches the whole source into exactly w x h without keeping the aspect ratio, with
     * anti-aliasing and bitmap filtering switched on by the draw filter. The result copies the
     * source density. A null config throws, and the source is recycled whenever recycle is true.
     */
    fun scaleBitmap(bitmap: Bitmap?, w: Int, h: Int, config: Bitmap.Config?, recycle: Boolean): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val res = Bitmap.createBitmap(w, h, config!!)
        if (res == null) {
            return null
        }
        res.setDensity(bitmap.density)
        val canvas = Canvas(res)
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height), Rect(0, 0, w, h),
                null)
        if (recycle) {
            bitmap.recycle()
        }
        return res
    }


    /**
     * Scales each channel by 1 minus the alpha byte of 0x1F000000 (31) over 255, about 0.878,
     * drops the input alpha and returns an opaque colour; red 200 becomes (int)(175.7 + 0.5) =
     * 176.
     */
    fun calculateStatusColor(color: Int): Int {
        var res = color
        val red = Color.red(res)
        val green = Color.green(res)
        val blue = Color.blue(res)
        val alpha = 1 - Color.alpha(0x1F000000) / 255.0f
        res = Color.argb(0xFF, (red.toFloat() * alpha + 0.5).toInt(),
                (green.toFloat() * alpha + 0.5).toInt(), (blue.toFloat() * alpha + 0.5).toInt())
        return res
    }

    /**
     * Adding 0.5 and truncating rounds positive values to the nearest pixel: dip 3 at density 1.5
     * gives 4.5 + 0.5 = 5.0, so 5; dip 10 gives 15.5, so 15.
     */
    fun dipToPx(context: Context, dip: Int): Int {
        return (dip * getDensity(context) + 0.5f).toInt()
    }

    fun dipToPx(context: Context, dip: Float): Int {
        return (dip * getDensity(context) + 0.5f).toInt()
    }

    /**
     * Returns the sum with 0.5 added but not truncated: dip 10 at density 1.5 gives 15.5.
     */
    fun dipToPxFloat(context: Context, dip: Int): Float {
        return dip * getDensity(context) + 0.5f
    }

    /**
     * px 25 at density 1.5 gives 16.67 + 0.5 = 17.17, truncated to 17.
     */
    fun pxToDip(context: Context, px: Int): Int {
        return (px / getDensity(context) + 0.5f).toInt()
    }

    /**
     * Cached after the first nonzero read, so every later conversion uses that density whatever
     * context is passed.
     */
    fun getDensity(context: Context): Float {
        if (sDensity == 0f) {
            val metrics = DisplayMetrics()
            val windowManager = context
                    .getSystemService(
                            Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            sDensity = metrics.density
        }
        return sDensity
    }

    /**
     * Returns the status bar height from the system dimension, or -1 if it is not defined.
     */
    fun getStatusHeight(context: Context): Int {
        val statusHeight: Int
        // Looks up the framework's status_bar_height dimen by name; getIdentifier returns 0 when
        // it is absent, which leads to -1.
        val statusbarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusbarId > 0) {
            statusHeight = context.resources.getDimensionPixelSize(statusbarId)
        } else {
            statusHeight = -1
        }
        if (Config.DEBUG) {
            LOG.D(TAG, "Status Bar Height: $statusHeight")
        }

        return statusHeight
    }

    /**
     * 数字转化为逗号隔开的金额
     *
     * @param str
     * @return
     */
    fun qianweifenge(str: Double): String {
        // The pattern groups the integer part by threes and shows no fraction digits;
        // DecimalFormat rounds half-even and uses the default locale's separator, so 1234567.89
        // gives 1,234,568 in a US locale.
        val df = DecimalFormat(",###")
        return df.format(str)
    }

    /**
     * font is a path inside the app's assets; createFromAsset throws when that asset cannot be
     * loaded.
     */
    fun getTypeFace(context: Context, font: String?): Typeface {
        return Typeface.createFromAsset(context.assets, font)
    }

    fun isTopActivity(context: Context,
                      activityName: String?): Boolean {
        var isTop = false
        val am = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the most recent task is inspected, and newer Android releases limit this list to
        // the caller's own tasks. The test is a substring match on the ComponentName's string
        // form, so a partial activityName can match other activities, and a null activityName
        // throws.
        val cmpNameList = am.getRunningTasks(1)
        var cmpNameTemp: String? = null
        if (null != cmpNameList && cmpNameList.size > 0) {
            cmpNameTemp = cmpNameList[0].topActivity.toString()
        }
        if (Config.DEBUG)
            Log.d(TAG, "isTopActivity cmpNameTemp:$cmpNameTemp")
        if (cmpNameTemp != null) {
            isTop = cmpNameTemp.contains(activityName!!)
        }
        return isTop
    }

    /**
     * The result is the start of the current day in a fixed +8 hour zone, independent of the
     * device's own time zone setting.
     */
    fun getTodayZero(): Long {
        var todayZero: Long
        val date = Date()
        val now = date.time
        // midnight of the current day in GMT + 8:00
        val offset = 8 * Constant.HOUR
        // Adding the offset and removing the remainder modulo Constant.DAY rounds the shifted time
        // down to a whole-day boundary.
        todayZero = now + offset - (now + offset) % Constant.DAY
        // shift back by 8 hours to get the UTC timestamp of that midnight
        todayZero -= offset

        return todayZero
    }

    /**
     * Compares densityDpi with DENSITY_MEDIUM (160) using >=, so an mdpi screen itself returns
     * true; missing resources or metrics give false.
     */
    fun isHigherThanMDPI(context: Context): Boolean {
        var result = false
        if (context.resources != null) {
            val metrics = context.resources.displayMetrics
            if (metrics != null)
                result = metrics.densityDpi >= DisplayMetrics.DENSITY_MEDIUM
        }
        return result
    }

    /**
     * Open interval of 0.0001 on either side of zero; zoomBitmap uses it to treat nearly equal
     * aspect ratios as equal.
     */
    fun isZero(v: Float): Boolean {
        return v > -0.0001 && v < 0.0001
    }

}
