/*
 * Exposes a contacts content provider through the lexicon API by holding it in a single final
 * field set at construction.
 */
package ime.contacts;

import app.lexicon.request.LexiconApi;

import com.vivo.ai.ime.operation.vcontacts.ContactsContentProvider;

public class ContactsDataSource implements LexiconApi {
    public final ContactsContentProvider provider;

    public ContactsDataSource(ContactsContentProvider provider) {
        this.provider = provider;
    }
}
