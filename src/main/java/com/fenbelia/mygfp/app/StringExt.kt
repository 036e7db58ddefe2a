package com.fenbelia.mygfp.app

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder

import androidx.core.content.res.ResourcesCompat

import com.fenbelia.mygfp.R

import java.text.Normalizer

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Make part of a string bold.
 *
 * Splits the string by the occurrences of the [delimiter].
 */
fun String.withBoldPart(context: Context, delimiter: String): SpannableStringBuilder {
    // Pieces at even indexes lie outside a delimiter pair and odd ones inside it, so "a*b*c" split
    // on "*" gives ["a", "b", "c"] and only "b" ends up bold.
    val split = split(delimiter)

    val semiBoldFont: Typeface? = ResourcesCompat.getFont(context, R.font.maven_pro_bold_2)
    val mediumFont = ResourcesCompat.getFont(context, R.font.maven_pro_medium_2)

    // Start offset of the current piece in the builder. Delimiters are dropped, so it advances by
    // piece length only.
    var index = 0
    val builder = SpannableStringBuilder()
    for ((i, s) in split.withIndex()) {
        builder.append(s)
        val typeface = if (i == 0 || i % 2 == 0) mediumFont else semiBoldFont
        // Throws if either font resource fails to load.
        builder.setSpan(CustomTypefaceSpan("", typeface!!), index, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        index += s.length
    }

    return builder
}

/**
 * Format social number for readability or privacy.
 *
 * **nnn nn nnnn nn** by default. If there are more characters, they are appended and
 * delimited by a slash.
 */
fun String.toSocialNumber(ssNumberKey: String? = null): String {
    val builder = StringBuilder(this)
    return if (!builder.isBlank() && builder.length >= 13) {
        // Each offset counts the spaces already inserted, so "1234567890123" becomes "1 23 45 67
        // 890 123".
        var formatted = builder.insert(1, " ").insert(4, " ").insert(7, " ").insert(10, " ").insert(14, " ")
        if (ssNumberKey != null) {
            formatted.append(" / ")
            // A one-character key is zero-padded: "7" gives " / 07".
            formatted.append(if (ssNumberKey.length == 1) "0${ssNumberKey}" else ssNumberKey)
        }
        formatted.toString()
    } else {
        builder.toString()
    }
}

/**
 * Format IBAN for readability or privacy.
 */
fun String.toIban(): String {
    // At least 7 characters keeps the 4-character prefix and the 3-character suffix from
    // overlapping. "FR7612345678" gives "FR76... XXXX ...678".
    return if (!isBlank() && length >= 7) {
        val prefix = substring(0, 4)
        val suffix = substring(length - 3)
        "$prefix... XXXX ...$suffix"
    } else {
        this
    }
}

/**
 * Format BIC for privacy.
 */
fun String.toBic(): String {
    val builder = StringBuilder(this)
    return if (!builder.isBlank() && builder.length >= 11) {
        // Same-length replacements keep the later indexes valid. "ABCDEFGHIJK" gives
        // "XXXXEFGHXXX", and 8-character input stays unmasked.
        builder.replace(0, 4, "XXXX")
            .replace(8, 11, "XXX")
            .toString()
    } else {
        builder.toString()
    }
}

/**
 * Create capital sentence.
 *
 * Uppercases the first character and lowercases the rest.
 */
fun String.toCapSentences(): String {
    return if (length > 0) {
        val firstChar = substring(0, 1).toUpperCase()
        val restChars = substring(1).toLowerCase()

        "$firstChar$restChars"
    } else {
        this
    }
}

/**
 * Format phone number for readability.
 *
 * **0n nn nn nn nn** Full 10 char. phone number format.
 */
fun String.toPhoneNumber(): String {
    val builder = StringBuilder(this)
    return if (!builder.isBlank() && builder.length >= 10) {
        // "0612345678" gives "06 12 34 56 78". Any extra digits stay in the last group.
        builder.insert(2, " ").insert(5, " ").insert(8, " ").insert(11, " ").toString()
    } else {
        builder.toString()
    }
}

/**
 * Tries to convert a string to a DateTime by the pattern: **YYYY-MM-dd HH:mm:ss**
 *
 * Returns null on failure.
 */
fun String.toDateFromDateTime(): DateTime? {
    val pattern = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss")
    return try {
        // The whole text must match, so trailing characters also yield null. Fields missing from
        // the pattern take the default time zone.
        pattern.parseDateTime(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Tries to convert a string to a DateTime by the pattern: **YYYY-MM-dd**
 *
 * Returns null on failure.
 */
fun String.toDateFromDate(): DateTime? {
    val pattern = DateTimeFormat.forPattern("YYYY-MM-dd")
    return try {
        pattern.parseDateTime(this)
    } catch (e: Exception) {
        null
    }
}

private val REGEX_UNACCENT = "\\p{InCombiningDiacriticalMarks}+".toRegex()
/**
 * Replaces the French alphabet diacritic characters to their non accent character equivalent.
 *
 * The result string is still a normal Java String.
 */
fun String.removeFrenchAccents(): String {
    // NFD splits "é" into "e" plus a combining mark. The regex then strips every such mark, not
    // only French ones.
    val temp = Normalizer.normalize(this, Normalizer.Form.NFD)
    return REGEX_UNACCENT.replace(temp, "")
}

/**
 * Hides '[FDC]' from the text.
 */
fun String.hideFDC() = this.replace("[FDC]","")
