/*
 * Supplies the factory function that builds the single shared mini-game input present.
 */
package app.voice.present

object MiniGamePresentFactory : () -> MiniGameInputPresent {
    override fun invoke(): MiniGameInputPresent {
        return MiniGameInputPresent()
    }

}
