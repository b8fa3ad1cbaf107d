/*
 * Supplies the upgrade library's Identifier with device identifiers. Each of the four getters
 * calls IdentifierManager.getInstance() and returns its value, and this class stores nothing
 * itself.
 */
package app.boot

import com.vivo.upgradelibrary.common.bean.Identifier
import com.vivo.vcodeimpl.identifier.IdentifierManager

class IdentifierProvider : Identifier() {

    override fun getAaid(): String {
        return IdentifierManager.getInstance().aaid
    }

    override fun getOaid(): String {
        return IdentifierManager.getInstance().oaid
    }

    override fun getGuid(): String {
        return IdentifierManager.getInstance().guid
    }

    override fun getVaid(): String {
        return IdentifierManager.getInstance().vaid
    }
}
