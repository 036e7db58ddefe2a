/*
 * Lists processed files in a RecyclerView, showing a PDF placeholder for ".pdf" names and a small
 * thumbnail, decoded off the main thread, for every other file. Each bind cancels the holder's
 * earlier load, recycles its earlier thumbnail and, for images, starts a new RxJava load. The
 * subscription and resulting bitmap of each load go into adapter-wide lists. clean() releases
 * whatever those lists still hold; the adapter never calls it itself. Long clicks are passed to
 * the optional listener with the item and its current position.
 */
package com.fenbelia.mygfp.app.deposit.common.documents.adapter

import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.ProcessedFile

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class FileAdapter(private val listener: FileListener? = null) :
    ListAdapter<ProcessedFile, FileAdapter.ViewHolder>(ProcessedFile.DIFF_CALLBACK) {
    /**
     * Thumbnails from all holders, kept here so clean() can recycle any that are still live.
     */
    private val bitmaps = arrayListOf<Bitmap>()
    /**
     * Load subscriptions from all holders; bind removes a holder's previous one and clean()
     * disposes the rest.
     */
    private val disposables = arrayListOf<Disposable>()

    /**
     * Skips bitmaps and subscriptions already released, and leaves both lists' entries in place.
     */
    fun clean() {
        bitmaps.forEach {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false)
        )
    }

    /**
     * Decodes originalUri on the io scheduler and scales each side to a tenth by integer division,
     * so 4000x3000 becomes 400x300. The result is delivered on the main thread, and the
     * placeholder is set as soon as the load is subscribed.
     */
    private fun createBitmap(itemView: View, appFile: ProcessedFile): Observable<Bitmap> {
        return Observable.just(Unit)
            .subscribeOn(Schedulers.io())
            .map {
                MediaStore.Images.Media.getBitmap(
                    itemView.context.contentResolver,
                    appFile.originalUri
                ).let { bitmap ->
                    Bitmap
                        .createScaledBitmap(bitmap, bitmap.width / 10, bitmap.height / 10, false)
                        .also {
                            // The full-size source is no longer needed once the thumbnail exists
                            if (!bitmap.isRecycled) bitmap.recycle()
                        }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                itemView.findViewById<ImageView?>(R.id.fileImage)?.setImageResource(R.drawable.ic_placeholder_pdf)
            }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private var load: Disposable? = null
        private var thumbnail: Bitmap? = null

        fun bind(item: ProcessedFile) {
            // Disposing the old load keeps a late result from landing in this holder after it has
            // been rebound to another item.
            load?.let { it.dispose(); disposables.remove(it) }
            load = null
            // Recycled only after the placeholder or new load has replaced the image, so the
            // ImageView no longer draws it.
            val previousThumbnail = thumbnail
            thumbnail = null
            // The check ignores case, so "scan.PDF" also gets the placeholder and starts no load.
            if (item.fileName.endsWith(".pdf", true)) {
                view.findViewById<ImageView?>(R.id.fileImage)?.setImageResource(R.drawable.ic_placeholder_pdf)
            } else {
                // Every bind of an image starts a new load. Its subscription and thumbnail stay in
                // the lists until this holder is bound again or clean().
                createBitmap(view, item).subscribeWith(object : DisposableObserver<Bitmap>() {
                    override fun onComplete() {

                    }

                    override fun onNext(bitmap: Bitmap) {
                        thumbnail = bitmap
                        bitmaps.add(bitmap)
                        view.findViewById<ImageView?>(R.id.fileImage)?.setImageBitmap(bitmap)
                    }

                    override fun onError(e: Throwable) {
                        // A failed decode leaves the PDF placeholder in place of a thumbnail.
                        view.findViewById<ImageView?>(R.id.fileImage)?.setImageResource(R.drawable.ic_placeholder_pdf)
                    }
                }).also { disposables.add(it); load = it }
            }
            previousThumbnail?.let {
                bitmaps.remove(it)
                if (!it.isRecycled) it.recycle()
            }
            view.findViewById<TextView?>(R.id.fileTitle)?.text = item.fileName
            // Size shown in octets, kilo-octets or mega-octets
            view.findViewById<TextView?>(R.id.fileSize)?.text = with(item.size) {
                // Thresholds are decimal. 1000 shows "1000O", 1500 shows "1.5KO" and 2500000 shows
                // "2.5MO"; a negative size falls through to MO.
                if (0L <= this && 1000 >= this) {
                    "${item.size}O"
                } else with(item.size) {
                    if (0L <= this && 1000000 >= this) {
                        "${item.size.toFloat() / 1000}KO"
                    } else "${item.size.toFloat() / 1000000}MO"
                }
            }
            view.setOnLongClickListener {
                // adapterPosition is read at click time, so it follows moves made since binding.
                listener?.onLongClick(item, adapterPosition)
                true
            }
        }
    }
}
