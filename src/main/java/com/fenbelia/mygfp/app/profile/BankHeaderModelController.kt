/*
 * Renders a bank account header whose subtitle text, taken from the layout, holds "##" markers. On
 * each bind the marked parts are rebuilt into a spannable with medium and bold fonts. The raw text
 * is cached in a view tag, so recycled views always split the original text. Any failure falls
 * back to plain text with the markers removed.
 */
package com.fenbelia.mygfp.app.profile

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan

class BankHeaderModelController : SimpleEpoxyModel(R.layout.item_header_bank_account) {

    override fun bind(view: View) {
        super.bind(view)

        val subTitleView = view.findViewById<TextView>(R.id.bank_account_header_subtitle)
        // The first bind stores the layout's text as a tag keyed by the view's own id, and later
        // binds read it back. Without this, the view's text would already be the styled result
        // with no "##" left, and it would split into a single part.
        val text = (subTitleView.getTag(R.id.bank_account_header_subtitle) as? CharSequence)
            ?: subTitleView.text.also { subTitleView.setTag(R.id.bank_account_header_subtitle, it) }
        // The subtitle is split on "##" into seven parts, alternating regular and bold fonts
        try {
            val typeFaceBold: Typeface? = ResourcesCompat.getFont(subTitleView.context, R.font.maven_pro_bold_2)
            val typeFaceRegular: Typeface? = ResourcesCompat.getFont(subTitleView.context, R.font.maven_pro_medium_2)
            // For example, "A##B##C##D##E##F##G" gives seven parts. Parts past the seventh are
            // dropped, and fewer parts make a later index throw, which the catch handles.
            val strings = text.split("##")
            val builder = SpannableStringBuilder()
            builder.append(strings[0])
            builder.setSpan(
                CustomTypefaceSpan(
                    "",
                    typeFaceRegular!!
                ), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(strings[1])
            // Each span starts at the builder length minus the just-appended part's length, so it
            // covers only that part. For example, parts of 4 and 6 characters give a span from 4
            // to 10.
            builder.setSpan(
                CustomTypefaceSpan(
                    "",
                    typeFaceBold!!
                ), builder.length - strings[1].length,
                builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(strings[2])
            builder.setSpan(
                CustomTypefaceSpan(
                    "",
                    typeFaceRegular
                ), builder.length - strings[2].length,
                builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(strings[3])
            builder.setSpan(
                CustomTypefaceSpan(
                    "",
                    typeFaceBold
                ), builder.length - strings[3].length,
                builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(strings[4])
            builder.setSpan(
                CustomTypefaceSpan(
                    "",
                    typeFaceRegular
                ), builder.length - strings[4].length,
                builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(strings[5])
            builder.setSpan(
                CustomTypefaceSpan(
                    "",
                    typeFaceBold
                ), builder.length - strings[5].length,
                builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(strings[6])
            builder.setSpan(
                CustomTypefaceSpan(
                    "",
                    typeFaceRegular
                ), builder.length - strings[6].length,
                builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            subTitleView.text = builder
        } catch (e: Exception) {
            // Reached on any exception, such as a font that the `!!` checks find null, or too few
            // parts.
            subTitleView.text = text.toString().replace("##", "")
        }
    }
}
