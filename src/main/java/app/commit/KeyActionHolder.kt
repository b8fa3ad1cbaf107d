/*
 * Holds a soft key together with its presenter as a data tag, with no behaviour of its own.
 */
package app.commit

import app.data.callback.DataTag
import app.keyboard.layout.SoftKey

class KeyActionHolder(val service: BasicPresent, val keyInfo: SoftKey) : DataTag {

}
