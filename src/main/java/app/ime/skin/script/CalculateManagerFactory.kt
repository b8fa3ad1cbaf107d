/*
 * Function object building a new RhinoCalculator, used by RhinoCalculator's lazy getInstance.
 */
package app.ime.skin.script

object CalculateManagerFactory : () -> RhinoCalculator{
    override fun invoke(): RhinoCalculator {
        return RhinoCalculator()
    }
}
