/*
 * Checks the app's core rules under Robolectric: version comparison, the email and password rules,
 * reading API JSON through the app's Gson, and storing values in preferences. Each test takes what
 * it needs from a Kodein that extends the application's, so the rules are tested as they are
 * wired. The preferences singleton is dropped after each test.
 */
package com.fenbelia.mygfp

import com.fenbelia.mygfp.app.PatternMatcherImpl
import com.fenbelia.mygfp.app.util.VersionCompare
import com.fenbelia.mygfp.app.util.VersionCompare.Result
import com.fenbelia.mygfp.data.model.address.AddressInformation
import com.fenbelia.mygfp.data.model.address.AddressList
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.contact.ContactEntity
import com.fenbelia.mygfp.data.model.contact.ContactList
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.fenbelia.mygfp.data.model.message.MessageList
import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.preferences.UserKey
import com.fenbelia.mygfp.data.repository.preferences.UserLoginKey
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.github.salomonbrys.kodein.instance
import com.google.gson.Gson
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    /**
     * This is a getter, so every use builds a new Kodein that extends the application's and binds
     * the app as Context.
     */
    private val kodein get() = screenKodein()

    @After
    fun dropPreferences() {
        // Without this, the static preference instance would carry values stored by one test into
        // the next.
        PreferenceRepository.instance = null
    }

    @Test
    fun versionComparisonTellsMajorMinorAndOlder() {
        // Expected results: equal strings are the same version, and a higher first part is a major
        // update. A higher second or third part is a minor update, even when the local name has
        // only two parts. A lower remote version means the local one is more recent, and a
        // non-number part cannot be compared.
        assertEquals(Result.SAME_VERSION, VersionCompare.compareVersionNames("2.3.0", "2.3.0"))
        assertEquals(Result.NEW_MAJOR_VERSION, VersionCompare.compareVersionNames("2.3.0", "3.0.0"))
        assertEquals(Result.NEW_MINOR_VERSION, VersionCompare.compareVersionNames("2.3.0", "2.4.0"))
        assertEquals(Result.NEW_MINOR_VERSION, VersionCompare.compareVersionNames("2.3", "2.3.1"))
        assertEquals(Result.LOCAL_MORE_RECENT, VersionCompare.compareVersionNames("2.3.0", "2.2.9"))
        assertEquals(Result.IMPOSSIBLE_TO_COMPARE, VersionCompare.compareVersionNames("2.3.0", "2.x"))
    }

    @Test
    fun emailPatternNeedsAWholeAddress() {
        // A full address passes; a missing domain or a leading space fails.
        assertTrue(PatternMatcherImpl().isValidEmail("claire.durand@example.org"))
        assertFalse(PatternMatcherImpl().isValidEmail("claire.durand@"))
        assertFalse(PatternMatcherImpl().isValidEmail(" claire@example.org"))
    }

    @Test
    fun passwordRuleWantsEightCharactersWithBothCases() {
        val users = kodein.instance<UserUseCase>()
        // Password passes with eight characters and both cases, Passwrd fails with seven, and
        // password1 fails with no capital letter.
        assertTrue(users.isLegalPassword("Password"))
        assertFalse(users.isLegalPassword("Passwrd"))
        assertFalse(users.isLegalPassword("password1"))
    }

    @Test
    fun beneficiaryAdapterReadsTheApiBody() {
        val body = """{"beneficiaries":[{"firstName":"LEA","surName":"DURAND","birthDate":"2012-06-03",
            "ssNumber":"2120675056789","ssNumberKey":"12","codeRegime":"01","codeCaisse":"751",
            "regimeAlsaceMoselle":false,"rank":"CHILD","familyPosition":3,"attachedRank":1,"insured":false,
            "insuranceDate":"2012-06-03","noemieState":"ACTIVE"}]}"""
        // The JSON names differ from the properties: surName, ssNumber and codeCaisse become
        // lastName, socialNumber and codeCaise. The mapping therefore comes from the Gson the app
        // binds in Kodein.
        val list = kodein.instance<Gson>().fromJson(body, BeneficiaryList::class.java)
        val lea = list.beneficiaryList.single()
        assertEquals("DURAND", lea.lastName)
        assertEquals("2120675056789", lea.socialNumber)
        assertEquals("751", lea.codeCaise)
        assertEquals(3, lea.familyPosition)
    }

    @Test
    fun apiBodiesWithNullListsAndNullOptionalFieldsAreRead() {
        val gson = kodein.instance<Gson>()
        val lea = gson.fromJson("""{"beneficiaries":[{"firstName":"LEA","surName":"DURAND","civility":null,
            "birthDate":"2012-06-03","ssNumber":"2120675056789","ssNumberKey":"12","codeRegime":"01","codeCaisse":"751",
            "regimeAlsaceMoselle":false,"rank":"CHILD","familyPosition":3,"attachedRank":1,"insured":false,
            "insuranceDate":"2012-06-03","noemieState":"ACTIVE"}]}""", BeneficiaryList::class.java).beneficiaryList.single()
        // An explicit null for an optional field stays null rather than failing the read.
        assertNull(lea.civility)
        assertEquals(ContactEntity(null, "0140000000", null),
            gson.fromJson("""{"contacts":[{"email":null,"phoneNumber":"0140000000","mobileNumber":null}]}""", ContactList::class.java).contact.single())
        // A null list comes back as an empty one, and the same holds below for refunds and
        // messages. A null typeDoc reads as TypeDoc.UNKNOWN.
        assertEquals(emptyList<AddressInformation>(), gson.fromJson("""{"addresses":null}""", AddressList::class.java).list)
        val type = gson.fromJson("""{"uploadDocumentsTypes":[{"typeCode":"1","typeLabel":"Justificatif","typeDoc":null,
            "uploadDocumentsSubtypes":null}]}""", DocumentTypes::class.java).typeList.single()
        assertEquals(TypeDoc.UNKNOWN, type.typeDoc)
        assertEquals(0, gson.fromJson("""{"refunds":null}""", Refund::class.java).list.size)
        assertEquals(0, gson.fromJson("""{"messages":null}""", MessageList::class.java).messages.size)
    }

    @Test
    fun storedUserAndNullsRoundTripThroughPreferences() {
        val prefs = kodein.instance<PreferenceRepository>()
        val user = User("demo@example.org", "CLAIRE", "DURAND", DateTime(1980, 4, 12, 0, 0), "c@example.org",
            "2800475056123", "751", "01", "45", mainFamilyPosition = 1)
        prefs[UserKey] = user
        // Only the local date is compared, so nothing rests on the time part the stored form
        // keeps.
        assertEquals(user.birthDate!!.toLocalDate(), prefs[UserKey]!!.birthDate!!.toLocalDate())
        assertEquals("2800475056123", prefs[UserKey]!!.socialNumber)
        // Storing null must read back as null, not as a leftover or default value.
        prefs[UserLoginKey] = null
        assertNull(prefs[UserLoginKey])
    }
}
