/*
 * Encodes the string given to the view model as a Data Matrix barcode once, during construction,
 * and publishes the result as a view state. The init chain encodes at 200x200 and passes the
 * BitMatrix to createBitmap for pixel scaling. Any thrown error becomes an error state. The
 * subscription is registered through addDisposable.
 */
package com.fenbelia.mygfp.app.tpcard.common.datamatrix

import android.graphics.Bitmap
import android.graphics.Color

import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.datamatrix.DataMatrixWriter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ru.terrakok.cicerone.Router

class DataMatrixViewModel constructor(
    router: Router,
    private val useCase: UserUseCase,
    private val dataMatrix: String
) : BaseViewModel(useCase, router), DataMatrixViewModelInput {

    override val input: DataMatrixViewModelInput get() = this

    init {
        val disposable = Observable.just(dataMatrix)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
            .map<ViewState> {
                val size = 200
                val matrixWriter = DataMatrixWriter()
                val bitMatrix = matrixWriter.encode(it, BarcodeFormat.DATA_MATRIX, size, size, null)
                val bitmap = createBitmap(bitMatrix)
                StateSuccess(bitmap)
            }
            .onErrorReturn {
                // Failures from encoding or drawing become a StateError carrying the exception
                // message, which may be null.
                StateError(it.message)
            }
            .subscribeWith(BaseSubscriber())

        addDisposable(disposable)
    }

    // Scales the matrix by an integer factor into a 200x200 black-and-white bitmap
    private fun createBitmap(bitMatrix: BitMatrix): Bitmap {
        val originWidth = bitMatrix.width
        val originHeight = bitMatrix.height

        val size = 200
        // Integer division, then the smaller of the width and height factors, so the symbol fits
        // in both directions; e.g. an 18x18 matrix gives 200/18 = 11, drawing a 198x198 block at
        // the top-left.
        var scale = size / originWidth

        val heightScale = size / originHeight
        if (scale > heightScale) {
            scale = heightScale
        }

        // Entries start at 0, which is fully transparent in ARGB_8888, so the strip beyond the
        // scaled symbol stays transparent.
        val pixels = IntArray(size * size)
        var row = 0

        while (row < originHeight) {
            var repeat = 0
            // Index of the first output row for this matrix row; e.g. row 2 at scale 11 starts at
            // 2*200*11 = 4400, output row 22.
            var lineOffset = row * size * scale

            while (repeat < scale) {
                var x = 0

                while (x < originWidth) {
                    val color = if (bitMatrix.get(x, row)) {
                        Color.BLACK
                    } else {
                        Color.WHITE
                    }

                    var y = 0

                    while (y < scale) {
                        // Output column x*scale+y within the current output row, widening each
                        // module to scale pixels.
                        pixels[x * scale + (lineOffset + y)] = color
                        ++y
                    }

                    ++x
                }

                lineOffset += size
                ++repeat
            }

            ++row
        }

        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, size, 0, 0, size, size)
        }
    }
}
