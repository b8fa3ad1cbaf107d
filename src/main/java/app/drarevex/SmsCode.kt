/*
 * Mutable record of a verification code taken from an SMS, with its bracketed sender label and
 * message time; id and body keep 0 and "" unless the five-argument constructor is used.
 */
package app.drarevex

class SmsCode {
    var code: String? = null
    var sender: String? = null
    /**
     * Holds the message's date value; SmsListenerImpl compares it to drop repeated messages.
     */
    var timestamp: Long = 0
    var id: Long = 0
    var body: String = ""

    constructor(code: String?, sender: String?, timestamp: Long) {
        this.code = code
        this.sender = sender
        this.timestamp = timestamp
    }

    constructor(code: String, sender: String?, timestamp: Long, id: Long, body: String) {
        this.code = code
        this.sender = sender
        this.timestamp = timestamp
        this.id = id
        this.body = body
    }
}
