package com.vivo.ai.ime.operation

import android.content.ContentProvider
import android.content.ContentValues
import android.content.AttributionSource
import android.net.Uri
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import com.vivo.ai.ime.operation.vcontacts.ContactsContentProvider
import host.StartRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The v-message contacts provider takes names from its one allowed caller only. */
@RunWith(StartRunner::class)
class ContactsProviderJobTest {
    private val contacts = Uri.parse("content://com.vivo.ai.ime.v.contacts/v_contacts")

    /** The manifest's provider, with the calling package the system sets for a binder call. */
    private fun providerCalledBy(pkg: String): ContactsContentProvider {
        val client = RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient(contacts)!!
        val provider = client.localContentProvider as ContactsContentProvider
        val pm = RuntimeEnvironment.getApplication().packageManager
        val uid = 10000 + pkg.length
        shadowOf(pm).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg; this.uid = uid } })
        ShadowBinder.setCallingUid(uid)
        ReflectionHelpers.callInstanceMethod<Any>(ContentProvider::class.java, provider, "setCallingAttributionSource",
            ClassParameter.from(AttributionSource::class.java, AttributionSource.Builder(uid).setPackageName(pkg).build()))
        return provider
    }

    @Test
    fun allowedCallerInsertsAndDeletesNamesOthersAreRefused() {
        val stranger = providerCalledBy("com.example.other")
        stranger.insert(contacts, ContentValues().apply { put("name", "x") })
        assertEquals(0, ContactsContentProvider.getContactNames(stranger).size)

        val messenger = providerCalledBy("com.sie.mp")
        messenger.insert(contacts, ContentValues().apply { put("name", "enc1") })
        messenger.insert(contacts, ContentValues().apply { put("name", "enc2") })
        assertEquals(listOf("enc1", "enc2"), ContactsContentProvider.getContactNames(messenger))

        providerCalledBy("com.example.other").delete(contacts, null, null)
        assertEquals(2, messenger.writeCount)
        providerCalledBy("com.sie.mp").delete(contacts, null, null)
        assertEquals(0, ContactsContentProvider.getContactNames(messenger).size)
    }
}
